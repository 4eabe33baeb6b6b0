/*
 * Groups consecutive FramePackets that share a frame index into one VideoFrame and passes each
 * finished frame down the pipeline; any other object passes through unchanged. Packets are
 * discarded until the first key frame arrives. A frame is sent on only when a packet with a higher
 * index arrives, so the newest frame stays held in current.
 */
package com.melsatra.clientj.camera.control.impl.v1.media.filter;

import com.melsatra.clientj.camera.control.impl.v1.media.FramePacket;
import com.melsatra.clientj.camera.control.impl.v1.media.VideoFrame;

import java.util.logging.Logger;

public class FramePacketAssemblerFilter implements VideoFilter{
    static Logger LOG = Logger.getLogger(FramePacketAssemblerFilter.class.getName());
    VideoFrame current;
    @Override
    public void filter(Object data, VideoFilterPipeline pipeline) {
       if(data instanceof FramePacket){
           FramePacket p = (FramePacket)data;
           if(current==null ){
               if(!p.isKeyFrame()){
                   LOG.warning("The first frame must be key frame");
                   return;//Drop non-I frames
               }else{
                   current = new VideoFrame(p.getFrameIndex(),p.isKeyFrame(), p.getSubTotal());
                   current.addPacket(p);
               }
           }else{
               //New frame arrived
               if(p.getFrameIndex()> current.getFrameIndex()){
                   if (!current.isDone()){
                       LOG.warning("Current frame is incomplete before sending it out");
                   }
                   pipeline.doFilter(current);
                   current=  new VideoFrame(p.getFrameIndex(),p.isKeyFrame(), p.getSubTotal());
                   current.addPacket(p);
               }else{
                   if(p.getFrameIndex()== current.getFrameIndex()){
                       current.addPacket(p);
                   }else{
                       LOG.warning("Some late frame packet arrived. Dropped it");
                   }
               }
           }
       }else{
           pipeline.doFilter(data);
       }
    }
}
