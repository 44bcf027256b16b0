/*
 * Mutable holder for one filter profile: an id and name, min/max ranges for level, IV, attack,
 * defense and HP, on/off switches, and text filters for species, ignored species, form, size,
 * rocket and rocket leader, plus two gender codes. Every getter returns its field as stored and
 * every setter overwrites it without checks. Nothing here keeps a min at or below its max or
 * parses the text filters; callers own those rules.
 */
package com.lantelor.pokelist.model;

public class ProfileObj {
	/**
	 * Id and name have no default and stay null until set.
	 */
	private String id;
    private String name;
    /**
     * Unset int fields read as 0, so a range that was never set reads as 0..0.
     */
    private int filter_level_min;
    private int filter_level_max;
    private int filter_iv_min;
    private int filter_iv_max;
    /**
     * Boolean switches read as false until set.
     */
    private boolean filter_switchiv;
    /**
     * String filters hold raw text exactly as given and stay null until set; splitting or matching
     * that text is left to the caller.
     */
    private String filter_pokemon;
    private String filter_ignore_pokemon;
    /**
     * Unset gender reads as 0, unlike Settings, which uses -1 as the default for the per-profile
     * gender preference.
     */
    private int filter_gender;
    private String filter_form;

    private int filter_attack_min;
    private int filter_attack_max;
    private int filter_defense_min;
    private int filter_defense_max;
    private int filter_hp_min;
    private int filter_hp_max;
    /**
     * The PVP switch is stored alongside the attack, defense and HP ranges, but nothing in this
     * class links them.
     */
    private  boolean filter_switchpvp;

    private  String filter_pokemon_size;

    private String filter_rocket;
    /**
     * Gender code for the rocket filter, kept apart from the gender field above.
     */
    private int filter_rocket_gender;


    /**
     * The rocket-leader switch and the leader text below are independent fields; setting one never
     * changes the other.
     */
    private boolean switch_rocket_leader;
    private String filter_rocket_leader;


    public String getID() {
        return id;
    }
    public void setID(String id) {this.id = id;}

    public String getName() {
        return name;
    }
    public void setName(String name) {this.name = name;}

    public int getFilterLevelMin() {return filter_level_min;}
    public void setFilterLevelMin(int filter_level_min) {this.filter_level_min = filter_level_min;}

    public int getFilterLevelMax() {return filter_level_max;}
    public void setFilterLevelMax(int filter_level_max) {this.filter_level_max = filter_level_max;}

    public int getFilterIVMin() {return filter_iv_min;}
    public void setFilterIVMin(int filter_iv_min) {this.filter_iv_min = filter_iv_min;}

    public int getFilterIVMax() {return filter_iv_max;}
    public void setFilterIVMax(int filter_iv_max) {this.filter_iv_max = filter_iv_max;}

    public boolean getFilterSwitchIV() {return filter_switchiv;}
    public void setFilterSwitchIV(boolean filter_switchiv) {this.filter_switchiv = filter_switchiv;}

    public boolean getFilterSwitchPVP() {return filter_switchpvp;}
    public void setFilterSwitchPVP(boolean filter_switchpvp) {this.filter_switchpvp = filter_switchpvp;}

    public int getFilterAttackMin() {return filter_attack_min;}
    public void setFilterAttackMin(int filter_attack_min) {this.filter_attack_min = filter_attack_min;}

    public int getFilterAttackMax() {return filter_attack_max;}
    public void setFilterAttackMax(int filter_attack_max) {this.filter_attack_max = filter_attack_max;}

    public int getFilterDefenseMin() {return filter_defense_min;}
    public void setFilterDefenseMin(int filter_defense_min) {this.filter_defense_min = filter_defense_min;}

    public int getFilterDefenseMax() {return filter_defense_max;}
    public void setFilterDefenseMax(int filter_defense_max) {this.filter_defense_max = filter_defense_max;}

    public int getFilterHPMin() {return filter_hp_min;}
    public void setFilterHPMin(int fiter_hp_min) {this.filter_hp_min = fiter_hp_min;}

    public int getFilterHPMax() {return filter_hp_max;}
    public void setFilterHPMax(int filter_hp_max) {this.filter_hp_max = filter_hp_max;}

    public String getFilterPokemon() {return filter_pokemon;}
    public void setFilterPokemon(String filter_pokemon) {this.filter_pokemon = filter_pokemon;}

    public String getFilterIgnorePokemon() {return filter_ignore_pokemon;}
    public void setFilterIgnorePokemon(String filter_ignore_pokemon) {this.filter_ignore_pokemon = filter_ignore_pokemon;}

    public String getFilterRocket() {return filter_rocket;}
    public void setFilterRocket(String filter_rocket) {this.filter_rocket = filter_rocket;}

    public void setFilterGender(int filter_gender) {this.filter_gender = filter_gender;}

    public int getFilterGender() {return this.filter_gender;}

    /**
     * The parameter is named filter_gender, but this writes filter_rocket_gender, and the plain
     * gender field is left unchanged.
     */
    public void setFilterRocketGender(int filter_gender) {this.filter_rocket_gender = filter_gender;}

    public int getFilterRocketGender() {return this.filter_rocket_gender ;}

    public void setFilterForm(String filter_form) {this.filter_form = filter_form;}

    public String getFilterForm() {return this.filter_form;}

    public String getFilterPokemonSize() {return this.filter_pokemon_size;}

    public void setFilterPokemonSize(String filter_pokemon_size) {this.filter_pokemon_size = filter_pokemon_size;}

    /**
     * These accessors are the only way to read and write switch_rocket_leader, and callers must
     * use the names exactly as written.
     */
    public boolean getSwitchRoketLeader() {return this.switch_rocket_leader;}
    public void setSwitchRoketLeader(boolean switch_rocket_leader) {this.switch_rocket_leader = switch_rocket_leader;}

    public String getFilterRocketLeader() {return this.filter_rocket_leader;}

    public void setFilterRocketLeader(String filter_rocket_leader) {this.filter_rocket_leader = filter_rocket_leader;}
}
