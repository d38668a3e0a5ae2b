/*
 * Maps each WakeupType to a writer configured with the fields that type must carry. Add and update
 * types for main words, commands, shortcuts and quickstarts require name, pinyin and threshold,
 * with greetings added for main words and commands and action added for commands. Remove types and
 * the shortcut increment types need only the name, and UPDATE_MINOR gets the lenient
 * MinorWakeupJsonWriter. A type with no case falls through to EmptyWakeupJsonWriter, and a new
 * writer is built on every call.
 */
package com.quavador.dui.dds.agent.wakeup.word;

class WakeupJsonFactory {
    static WakeupJsonWriter createWriter(String tag, WakeupType type) {
        switch (type) {
            // Main words always carry a greeting array; a word with no greetings serializes with
            // "greeting": [].
            case ADD_MAIN:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreetings();
            // A remove is identified by name alone; any other fields set on the word are ignored.
            case REMOVE_MAIN:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case UPDATE_MAIN:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreetings();
            // Minor updates validate nothing, so partially filled words pass.
            case UPDATE_MINOR:
                return MinorWakeupJsonWriter.create(tag);
            // Commands also require a non-empty action.
            case ADD_COMMAND:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreetings()
                        .withAction();
            // Increment command variants skip the pinyin and threshold checks, so a word lacking
            // them is still accepted.
            case ADD_COMMAND_INCREMENT:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withGreetings()
                        .withAction();
            case REMOVE_COMMAND:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case REMOVE_COMMAND_INCREMENT:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case UPDATE_COMMAND:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold()
                        .withGreetings()
                        .withAction();
            case UPDATE_COMMAND_INCREMENT:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withGreetings()
                        .withAction();
            // Shortcut and quickstart writers write neither greetings nor action, even when the
            // word has them.
            case ADD_SHORTCUT:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            case ADD_SHORTCUT_INCREMENT:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case REMOVE_SHORTCUT:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case REMOVE_SHORTCUT_INCREMENT:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case UPDATE_SHORTCUT:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            case UPDATE_SHORTCUT_INCREMENT:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case ADD_QUICKSTART:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
            case REMOVE_QUICKSTART:
                return FullWakeupJsonWriter.create(tag)
                        .withName();
            case UPDATE_QUICKSTART:
                return FullWakeupJsonWriter.create(tag)
                        .withName()
                        .withPinyin()
                        .withThreshold();
        }

        // Callers of this fallback get an empty object from toJson and null from toJsonArray.
        return EmptyWakeupJsonWriter.create();
    }
}
