/*
 * This mutable holder for one list entry is filled by field name from JSON, or through its
 * setters. Accessor names differ from field names in case and form: getID for id, getCP for cp,
 * getIsEgg for isegg, getMegaCandy for mega_candy. So renaming a field changes the JSON key it
 * matches, and the accessors stay the same. startTime, type and form have setters but no getters.
 */
package com.lantelor.pokelist.model;

/**
 * One list entry (pokemon, raid, quest or rocket). Field names are the server's JSON keys, so the
 * Firebase snapshot maps onto them directly.
 */
public class Pokemon {
    private String id;
    private String name;
    private int number;
    private int shiny;
    private String country;
    private double latitude;
    private double longitude;
    private long startTime;
    private long endTime;
    private String type;
    private String form;
    private int level;
    private int cp;
    private double iv;
    private int attack;
    private int defense;
    private int hp;
    /**
     * Utils.updateImageGender draws 1 as male and 2 as female and hides the sign for any other
     * value.
     */
    private int gender;
    private int isegg;
    private String quest;
    /**
     * Snake-case names such as mega_candy and rocket_type follow the JSON keys, not Java naming.
     */
    private int mega_candy;
    private String rocket_type;
    /**
     * Boxed, so an entry whose distance was never set returns null rather than 0. Unboxing that
     * null in float arithmetic throws.
     */
    private Float distance;

    public String getID() {return id;}
    public void setID(String id) {this.id = id;}

    public String getName() {return name;}
    public void setName(String name) {this.name = name;}

    public int getNumber() {return number;}
    public void setNumber(int number) {this.number = number;}

    public int getShiny() {return shiny;}
    public void setShiny(int shiny) {this.shiny = shiny;}

    public String getCountry() {return country;}
    public void setCountry(String country) {this.country = country;}

    public double getLatitude() {return latitude;}
    public void setLatitude(double latitude) {this.latitude = latitude;}

    public double getLongitude() {return longitude;}
    public void setLongitude(double longitude) {this.longitude = longitude;}

    public void setStartTime(long startTime) {this.startTime = startTime;}

    public long getEndTime() {return endTime;}
    public void setEndTime(long endTime) {this.endTime = endTime;}

    public void setType(String type) {this.type = type;}

    public void setForm(String form) {this.form = form;}

    public int getLevel() {return level;}
    public void setLevel(int level) {this.level = level;}

    public int getCP() {return cp;}
    public void setCP(int cp) {this.cp = cp;}

    public double getIV() {return iv;}
    public void setIV(double iv) {this.iv = iv;}

    public int getAttack() {return attack;}
    public void setAttack(int attack) {this.attack = attack;}

    public int getDefense() {return defense;}
    public void setDefense(int defense) {this.defense = defense;}

    public int getHP() {return hp;}
    public void setHP(int hp) {this.hp = hp;}

    public int getGender() {return gender;}
    public void setGender(int gender) {this.gender = gender;}

    public int getIsEgg() {return isegg;}
    public void setIsEgg(int isegg) {this.isegg = isegg;}

    public String getQuest() {return quest;}
    public void setQuest(String quest) {this.quest = quest;}

    public int getMegaCandy() {return mega_candy;}
    public void setMegaCandy(int mega_candy) {this.mega_candy = mega_candy;}

    public String getRocketType() {return rocket_type;}
    public void setRocketType(String rocket_type) {this.rocket_type = rocket_type;}

    public Float getDistance() {return distance;}
    public void setDistance(Float distance) {this.distance = distance;}
}
