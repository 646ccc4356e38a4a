package org.zalnerix.gameaelhadith.model;

/**
 * A narrator linked to a hadith, as read from the narrators table: id, name and grade (rotba).
 */
public class Naretor {
    private int id;
    private String name;
    private String rotba;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRotba() {
        return rotba;
    }

    public void setRotba(String rotba) {
        this.rotba = rotba;
    }
}
