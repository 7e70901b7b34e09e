/*
 * Pairs an integer id with a name; GameTypeAdapter shows the name as a row's text.
 */
package com.dorlebex.hitfitpro.game.entity;

public class NamedId {
    public int id;
    public String name;

    public NamedId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public int getId() {
        return id;
    }

}
