package me.syvinex.plugins.theplague.arena.signs;

/**
 * The type of sign
 */
public enum SignType {
    /**
     * The sign shows the status of the arena
     */
    STATUS,
    /**
     * The sign is clickable by the player to join the game
     */
    JOIN,
    /**
     * The sign is clickable by the player to choose a class
     */
    CLASS
}
