/*
 * Checks /theplague help: the console gets every command in one list, each line marked with its
 * category, while players get the category names and then one category's commands on request.
 */
package me.syvinex.plugins.theplague;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HelpTest extends PlagueTest {

    @Test
    void helpListsCategoriesToPlayersEveryCommandToTheConsoleAndRefusesAnUnknownCategory() throws Exception {
        start();
        String console = run("/theplague help");
        // The console's whole list is 24 lines.
        assertEquals(24, console.split("\n").length, console);
        said(console, "[create]  - /theplague set spawn arena <Arena Name>: Sets the arena spawn",
                "[class]  - /theplague class defaultClass <Class Name> <Arena Name>: Sets the default class");
        // A category from the console is answered with a pointer to plain help.
        said(run("/theplague help general"), "Use /theplague help to view help from the console");

        run("login Bob");
        said(run("as Bob /plague help"), "[Bob]  /theplague help general", "[Bob]  /theplague help create",
                "[Bob]  /theplague help class");
        String general = run("as Bob /plague help general");
        said(general, "[Bob]   - /theplague leave: Leaves your current arena");
        // general lists join before leave.
        assertTrue(general.indexOf("/theplague join") < general.indexOf("/theplague leave"), general);
        said(run("as Bob /plague help class"), "[Bob]   - /theplague class add <Class Name>: Creates a class");
        // An unknown category is refused by name.
        said(run("as Bob /plague help foo"), "[Bob] No commands exist for category foo!");
    }
}
