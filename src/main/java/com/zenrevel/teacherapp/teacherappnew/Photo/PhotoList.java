/*
 * Holds one photo record from the album-photo response as strings, each set from the JSON key of
 * the same name.
 */
package com.zenrevel.teacherapp.teacherappnew.Photo;

class PhotoList {
    /**
     * Photo id and the id of the album it belongs to, both kept as the server's strings.
     */
    String id;
    String album_id;
    String SCHOOL_ID;
    String TITLE;
    /**
     * Path relative to the server's "/Products/cms/" folder, stored with each "\/" turned into
     * "/".
     */
    String IMAGE_PATH;
    String IMAGE_STATUS;
    String CREATED_BY;
    String CREATED_ON;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getSCHOOL_ID() {
        return SCHOOL_ID;
    }

    public void setSCHOOL_ID(String SCHOOL_ID) {
        this.SCHOOL_ID = SCHOOL_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getIMAGE_PATH() {
        return IMAGE_PATH;
    }

    public void setIMAGE_PATH(String IMAGE_PATH) {
        this.IMAGE_PATH = IMAGE_PATH;
    }

    public String getIMAGE_STATUS() {
        return IMAGE_STATUS;
    }

    public void setIMAGE_STATUS(String IMAGE_STATUS) {
        this.IMAGE_STATUS = IMAGE_STATUS;
    }

    public String getCREATED_BY() {
        return CREATED_BY;
    }

    public void setCREATED_BY(String CREATED_BY) {
        this.CREATED_BY = CREATED_BY;
    }

    public String getCREATED_ON() {
        return CREATED_ON;
    }

    public void setCREATED_ON(String CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }
}
