/*
 * Collects the video frames of one group of pictures in a TreeMap keyed by frame index, so
 * iteration and the first and last keys follow index order. Callers add frames, then ask
 * isComplete (at least gopSize frames, all done) or call errorConcealment, which copies the last
 * done frame over each undone one. createTime is set at construction, so getLiveTime gives the
 * group's age in milliseconds.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

import java.util.ArrayList;
import java.util.TreeMap;

public class VideoGop {
    TreeMap<Integer, VideoFrame> frames = new TreeMap<Integer, VideoFrame>();
    int gopSize = 0;
    long createTime = 0;
    public VideoGop(int gopSize){
        this.gopSize = gopSize;
        createTime = System.currentTimeMillis();
    }
    public long getLiveTime(){ return System.currentTimeMillis()-createTime;}
    public int getGopSize(){ return gopSize;}
    public  void setGopSize(int sz){gopSize=sz;}
    /**
     * A frame whose index is already stored is ignored, so the first copy wins. When the lowest
     * stored frame is a key frame, a frame with a smaller index is refused, which keeps the key
     * frame at the head of the group.
     */
    public synchronized void addFrame(VideoFrame f){
        //check frames here
        if(!frames.containsKey(f.getFrameIndex())){
            if(frames.size()>0){
                VideoFrame firstF = frames.get(frames.firstKey());
                if(firstF.isKeyFrame()){ //check whether the new frame is ahead then Key Frame?
                    if(f.getFrameIndex()<  firstF.getFrameIndex()){
                        System.out.printf("The Key frame index(%d) is less than the new frame(%d), something wrong occurs\n", firstF.getFrameIndex(), f.getFrameIndex());
                        return;
                    }
                }
            }
            frames.put(f.getFrameIndex(), f);
        }
    }
    public synchronized VideoFrame getFrame(int k){
        if(frames.containsKey(k)){
            return frames.get(k);
        }
        return null;
    }
    public void reset(){
        frames.clear();
    }
    /**
     * Both index getters return -1 for an empty group, because firstKey and lastKey throw on an
     * empty map.
     */
    public int getFirstFrameIndex(){
        return frames.size()>0? frames.firstKey():-1;
    }
    public int getLastFrameIndex(){
        return frames.size()>0? frames.lastKey():-1;
    }
    /**
     * The array holds the frames in ascending index order.
     */
    public synchronized VideoFrame[] getFrames(){
        ArrayList<VideoFrame> f = new ArrayList<VideoFrame>();
        for(Integer k: frames.keySet()){
            f.add(frames.get(k));
        }
        return f.toArray(new VideoFrame[]{});

    }
    public synchronized void removeFrame(){
    }
    /**
     * Both checks are needed: the size check alone would accept undone frames, and the done check
     * alone would pass a group that still lacks frames.
     */
    public synchronized boolean isComplete(){
        if(frames.size()<gopSize){
            return false;
        }
        VideoFrame[] fs = this.getFrames();
        for(VideoFrame f: fs){
            if(!f.isDone()){
                return false;
            }
        }
        return true;
    }
    public int getCompleteFrameCount(){
        int c = 0;
        for(Integer k: frames.keySet()){
            if(frames.get(k).isDone()){
                c++;
            }
        }
        return c;
    }
    public String toString(){
        final int i = getFirstFrameIndex();
        final int rc = getCompleteFrameCount();

        return String.format("[%d - %d, (%d,%d,%d)]", i, gopSize+i, getLastFrameIndex(), gopSize, frames.size(), rc);
    }
    /**
     * Runs only when the first frame is a done key frame; otherwise it returns 0 and changes
     * nothing. Because that frame is done, last is set before any undone frame is reached.
     * Example: indices 10 (key, done), 11 (done), 12 and 13 (undone) map both 12 and 13 to frame
     * 11 and return 2. Replacing the value of an existing key is not a structural change, so
     * putting while iterating keySet does not throw.
     */
    public synchronized int errorConcealment(){
        if(frames.size()==0){
            return 0;
        }
        VideoFrame f = frames.get(frames.firstKey());
        if(!f.isKeyFrame()){
            return 0;
        }
        if(!f.isDone()){//If I frame is not complete.
            return 0;
        }
        VideoFrame last = null;
        int count = 0;
        for(Integer k: frames.keySet()){
            VideoFrame t = frames.get(k);
            if(t.isDone()){//is ok
                last = t;
            }else{
                frames.put(k, last);
                count++;
            }
        }
        return count;
    }
    public static void main(String[] args){
        TreeMap<Integer, Integer> maps = new TreeMap<Integer, Integer>();

        maps.put(3100, 1);
        maps.put(432, 2);
        maps.put(14444, 3);
        maps.put(2, 4);
        System.out.println(maps.get(maps.firstKey()));
        System.out.println(maps.get(maps.lastKey()));

        System.out.println("List");
        for(Integer k: maps.keySet()){
            System.out.println(k);
        }
    }
}
