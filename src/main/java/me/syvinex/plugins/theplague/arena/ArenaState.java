package me.syvinex.plugins.theplague.arena;

/**
 * Represents the state of an arena
 */
public enum ArenaState {
    /**
     * The arena is disabled, players cannot join
     */
    DISABLED,
    /**
     * The arena is ending
     */
    ENDING,
    /**
     * The arena is full
     */
    FULL,
    /**
     * The arena is idle and isn't starting
     */
    IDLE,
    /**
     * The arena is invalid
     */
    INVALID,
    /**
     * The arena is active
     */
    RUNNING,
    /**
     * The arena is starting
     */
    STARTING;
}
