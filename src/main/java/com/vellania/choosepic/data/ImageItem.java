package com.vellania.choosepic.data;

import java.io.Serializable;

/**
 * A picked picture. origin 1 means the original file is sent unscaled.
 */
public class ImageItem implements Serializable
{
    
    public int id;
    
    public String name;
    
    public String path;
    
    public int origin = 0;
    
    public String serverId;
    
    public ImageItem(int id, String name, String path, int origin, String serverId)
    {
        this.id = id;
        this.name = name;
        this.path = path;
        this.origin = origin;
        this.serverId = serverId;
    }
}
