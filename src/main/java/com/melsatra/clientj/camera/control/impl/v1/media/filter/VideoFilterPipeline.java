/*
 * Runs data through its filters in order and then into a sink. One cursor marks the next filter;
 * handleVideoData resets it, and each filter forwards data by calling doFilter, which advances it,
 * so one pass must finish before the next begins. Data that has passed the last filter goes to the
 * sink, and doAudioFilter sends data straight to the sink.
 */
package com.melsatra.clientj.camera.control.impl.v1.media.filter;

import java.util.ArrayList;

public class VideoFilterPipeline {
    private ArrayList<VideoFilter> filters = new ArrayList<VideoFilter>();
    VideoFilterSink sink=null;
    int currentFilterIndex = 0;
    public VideoFilterPipeline(){
        // The default sink discards data and prints exceptions.
        sink = new VideoFilterSink(){//Default NullSink
            @Override
            public void dataSunk(Object data) {
            }

            @Override
            public void exceptionCaught(Object data, Throwable ex) {
                ex.printStackTrace();
            }
        };
    }

    public void add(VideoFilter filter){
        filters.add(filter);
    }
    public void handleVideoData(Object data){
        currentFilterIndex = 0;
        doFilter(data);
    }
    public void setFilterSink(VideoFilterSink sink){
        this.sink = sink;
    }
    public VideoFilterSink getFilterSink(){return sink;}
    public void doFilter(Object data){
        VideoFilter filter = getNextFilter();
        if(filter!=null) {
            // A downstream doFilter call catches its own failures, so this catch sees only
            // exceptions that this filter throws itself.
            try{
                filter.filter(data, this);
            }catch (Exception e){
                e.printStackTrace();
                sink.exceptionCaught(data, e);
            }
        }
        else{
            try{sink.dataSunk(data);}catch (Exception e){
                sink.exceptionCaught(data, e);
            }
        }
    }
    public void doAudioFilter(Object data){
        try{sink.dataSunk(data);}catch (Exception e){
            sink.exceptionCaught(data, e);
        }
    }
    private VideoFilter getNextFilter(){
        VideoFilter filter= null;
        if(currentFilterIndex<filters.size()){
            filter = filters.get(currentFilterIndex);
            ++currentFilterIndex;
        }
        return filter;
    }

}
