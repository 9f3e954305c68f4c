/*
 * Holds how an achievement's completion is announced: a list of announce kinds and a sound name,
 * set by the loader and read at completion.
 */
package com.velleFen.vjourney.models;

import java.util.List;

/**
 * Como a conclusão de uma conquista é anunciada.
 */
public class AnnounceModel {

    private List<AnnounceType> types;
    private String sound;

    public List<AnnounceType> getTypes() { return types; }
    public void setTypes(List<AnnounceType> types) { this.types = types; }

    public String getSound() { return sound; }
    public void setSound(String sound) { this.sound = sound; }
}
