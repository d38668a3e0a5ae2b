package com.quavador.dui.dds.agent.wakeup.word;

/**
 * The wakeup-word operations; the name tells the kind of word (main, minor, command, quick start,
 * shortcut) and whether it is added, removed or updated (INCREMENT: updated word by word).
 */
public enum WakeupType {
    ADD_MAIN, REMOVE_MAIN, UPDATE_MAIN,
    UPDATE_MINOR,
    ADD_COMMAND, REMOVE_COMMAND, UPDATE_COMMAND,
    /**
     * The INCREMENT kinds change words one by one instead of replacing the whole list.
     */
    ADD_COMMAND_INCREMENT, REMOVE_COMMAND_INCREMENT, UPDATE_COMMAND_INCREMENT,
    ADD_QUICKSTART, REMOVE_QUICKSTART, UPDATE_QUICKSTART,
    ADD_SHORTCUT, REMOVE_SHORTCUT, UPDATE_SHORTCUT,
    ADD_SHORTCUT_INCREMENT, REMOVE_SHORTCUT_INCREMENT, UPDATE_SHORTCUT_INCREMENT
}
