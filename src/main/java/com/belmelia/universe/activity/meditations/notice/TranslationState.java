/*
 * Three ordered translation states, START, CENTER and END, with no attached behavior.
 */
package com.belmelia.universe.activity.meditations.notice;

/**
 * 平移状态
 */
public enum TranslationState {
    START,
    CENTER,
    END
}
