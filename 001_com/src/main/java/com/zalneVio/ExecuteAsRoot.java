/*
 * Holds a command list given through setCommands and returns it from the getCommandsToExecute
 * override, which returns null until setCommands is called.
 */
package com.zalneVio;

import java.util.ArrayList;

public class ExecuteAsRoot extends ExecuteAsRootBase {
    private ArrayList<String> commands;

    @Override
    protected ArrayList<String> getCommandsToExecute() {
        return commands;
    }

    public void setCommands(ArrayList<String> allcommands){
        this.commands=allcommands;
    }
}
