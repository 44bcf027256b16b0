/*
 * Gson fills id, name and gen by field name. With no setters, entries are read-only afterwards.
 */
package com.lantelor.pokelist.model;

/**
 * One pokedex entry of res/raw/pokedex.json.
 */
public class Pokedex {
    private int id;
    private String name;
    private int gen;

    public int getID() {return id;}

    public String getName() {return name;}

    public int getGen() {return gen;}
}
