/*
 * Plain serializable record of one album: its name, cover image path, image count, a selected
 * index and its image list, all filled in by the constructor.
 */
package com.vellania.choosepic.data;

import java.io.Serializable;
import java.util.List;

public class AlbumInfo implements Serializable
{
    
    public String name;
    
    public String coverPath;
    
    public int imageCount = 0;
    
    public int selectedIndex = 0;
    
    public List images;
    
    public AlbumInfo(String name, String coverPath, int imageCount, int selectedIndex, List images)
    {
        this.name = name;
        this.coverPath = coverPath;
        this.imageCount = imageCount;
        this.selectedIndex = selectedIndex;
        this.images = images;
        
    }
}
