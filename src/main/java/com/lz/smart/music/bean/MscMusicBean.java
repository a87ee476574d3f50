/*
 * Mutable holder for one music request: the raw input text plus action, company, coversion, name,
 * singer, category and album strings, all null until their setters run. The focus value is fixed,
 * and toString prints every field.
 */
package com.lz.smart.music.bean;

public class MscMusicBean {

    /**
     * Final and set inline, so every instance reports "music" from getFocus, and there is no
     * setter for it.
     */
    private final String focus = "music";

    /** 输入文字 */
    private String rawText;

    private String _actionOperation;
    private String company;
    private String coversion;
    private String _name;

    private String _singer;
    private String _category;
    private String _album;

    public MscMusicBean() {
    }

    public String getFocus() {
        return focus;
    }

    /**
     * The underscore-prefixed fields are reached through accessors without the underscore, for
     * example getAlbum and setAlbum for _album.
     */
    public String getAlbum() {
        return _album;
    }

    public void setAlbum(String album) {
        this._album = album;
    }

    public String getRawText() {
        return rawText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public String getActionOperation() {
        return _actionOperation;
    }

    public void setActionOperation(String actionOperation) {
        this._actionOperation = actionOperation;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getSinger() {
        return _singer;
    }

    public void setSinger(String singer) {
        this._singer = singer;
    }

    public String getCategory() {
        return _category;
    }

    public void setCategory(String category) {
        this._category = category;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCoversion() {
        return coversion;
    }

    public void setCoversion(String coversion) {
        this.coversion = coversion;
    }

    @Override
    public String toString() {
        // Labels use the field names, leading underscores included, so _name appears where getName
        // is the accessor.
        return "MscMusicBean [focus=" + focus + ", rawText=" + rawText + ", _actionOperation=" + _actionOperation
                + ", company=" + company + ", coversion=" + coversion + ", _name=" + _name + ", _singer=" + _singer
                + ", _category=" + _category + ", _album=" + _album + "]";
    }
}
