/*
 * A plain holder filled one field at a time through setters. created_date and created_by have
 * setters but no getters, so outside code cannot read them back through this class.
 */
package com.zenrevel.teacherapp.teacherappnew.Photo;

/**
 * One photo album from the album list response. source is the cover image path relative to the
 * school's /Products/cms/ folder.
 */
class Album {
    /**
     * Every field stays null until its setter is called; nothing here checks or converts the
     * values.
     */
    String id;
    String album_name;
    String created_date;
    String created_by;
    String source;
    /**
     * The image count is kept as the string received, not parsed into a number.
     */
    String total_images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTotal_images() {
        return total_images;
    }

    public void setTotal_images(String total_images) {
        this.total_images = total_images;
    }
}
