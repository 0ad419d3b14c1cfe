/*
 * Public-field holder for a video's id, title, path, duration and size.
 */
package net.solvetra.jiaba.huanxin.model;

public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
