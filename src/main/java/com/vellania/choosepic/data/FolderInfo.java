/*
 * Serializable record of one image folder: name, cover path, id, image and selected counts, and
 * images.
 */
package com.vellania.choosepic.data;

import java.io.Serializable;
import java.util.List;

public class FolderInfo implements Serializable
{
    
    public String name;
    
    public String coverPath;
    
    public int id;
    
    public int imageCount = 0;
    
    public int selectedCount = 0;
    
    public List images;
    
}
