package com.mellario.classschedule.event;

/**
 * Posted by NameDialog when a new table is confirmed: its name and the template page index.
 */
public class CreateNewClassEvent {

    private String name;
    private int type;

    public CreateNewClassEvent(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
