/*
 * Keeps one shared, newest-first list of events for a single device. It loads and deletes events
 * through REST calls on AsyncTasks and reports the results through onRequstCallBack. init sets the
 * device, AWS client manager and callback. reset loads a first page of LIMIT events and replaces
 * the list, while next asks for events below the last held ID and appends them. setAwsS3Token
 * caches AWS credentials per bucket and runs its REST call on the calling thread. clear cancels
 * pending tasks and drops the callback, the list and the token cache.
 */
package com.melsatra.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponseV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * List<NVDeviceEventV2>管理类 
 */
public class NVDeviceEventManager {
    /**
     * Created on the first getinstance call and shared afterwards, so list and token state outlive
     * any one screen until clear() is called.
     */
    private static NVDeviceEventManager          instan;
    public  static String                        tag = "NVDeviceEventManager";
    private AsyncTask<Void, Void, Boolean>       refreshEventListTask;
    private AsyncTask<Void, Void, Boolean>       deleteEventTask;
    private NVDeviceEventV2                      firstShowEvent;
    private onRequstCallBack                     callBack;
    private AmazonClientManager                  clientManager;
    /**
     * Keyed by bucket name; the whole map is emptied when the stored credentials stop validating,
     * so every bucket is fetched again.
     */
    public volatile Map<String, NVUserAWSCredential> awsTokenMap = new HashMap<String, NVUserAWSCredential>();  
    public  List<NVDeviceEventV2>                      devList          = new ArrayList<NVDeviceEventV2>();
    /**
     * Set by init and sent with every list and delete request.
     */
    long deviceID;
    /**
     * Page size sent with each list request.
     */
    final  Long                                  LIMIT      = 15l;      
    /**
     * Paging cursor: 0 for reset, otherwise one below the last held event ID.
     */
    private Long                                 from       = 0l;

    public static NVDeviceEventManager getinstance() {
        if (instan == null) instan = new NVDeviceEventManager();
        return instan;
    }

    public void setCallBack(onRequstCallBack callBack) {
		this.callBack = callBack;
	}
    
    public void setAmazonClientManager(AmazonClientManager amazonClientManager) {
		this.clientManager = amazonClientManager;
	}
    
    /**
     * Same effect as setCallBack.
     */
    public void setRequstCallBack(onRequstCallBack cBack) {
        this.callBack = cBack;
    }
    
    public AmazonClientManager getAmazonClientManager() {
        return clientManager;
    }
    
    public void init(AmazonClientManager amazonClientManager,long deviceID,onRequstCallBack cBack) {
        this.clientManager=amazonClientManager;
        this.deviceID = deviceID;
        callBack = cBack;
    }

    public void clear() {
        // Dropped first so pending work no longer reports to the old listener.
        callBack=null;
        if (refreshEventListTask != null) {
            try {
                refreshEventListTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshEventListTask = null;
        }
        if (deleteEventTask != null) {
            try {
                deleteEventTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteEventTask = null;
        }
        devList.clear();
        awsTokenMap.clear();
    }
   
    public  void next() {
        // With an empty list no request is made and nothing happens, so reset must load a page
        // before next can page.
        if (!devList.isEmpty()) {
            // Example: if the last held event has ID 120, from becomes 119 and a descending
            // request for up to 15 events is sent.
            from = devList.get(devList.size() - 1).eventID - 1;
            NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                    NVGetDeviceEventsCallOrder.desc, from, LIMIT,
                    NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
            getEventList(rq, true);
        }
    }
    
    public NVUserAWSCredential setAwsS3Token(AmazonClientManager clientManager,String bukect,int type){
        NVUserAWSCredential aws = null;
        // Without a stored user credential nothing is requested and null is returned.
        if(NVRestFactory.getKeyManager().loadUserCredential()==null){
        }else{
            String name = NVRestFactory.getKeyManager().loadUserCredential().username;
            // A failed check against policy "10" clears every cached token, so the containsKey
            // test below misses and a fresh token is fetched.
            if(!clientManager.validateCredentials(name,"10")){
                awsTokenMap.clear();
                Log.w(tag, "TVM_MC_POLICYTYPE");
            }
            if(!awsTokenMap.containsKey(bukect)){
                try {
                    Log.d(tag+"_token", "token request:"+bukect+"type:"+type);
                    NVRestAPIGetAWSCredentialRequest awsRequest = new NVRestAPIGetAWSCredentialRequest(
                            NVRestAPIGetAWSCredentialRequest.NVGetAWSCredentialType.t10, bukect, type);
                    NVRestAPIGetAWSCredentialResponse res = NVRestFactory
                            .getRestClient().getAWSCredential(awsRequest);
                    aws = res.awsCredential;
                    Log.e(tag+"_token", "keyID:" + aws.keyID
                            + "//expires:" + aws.expires);
					// Uses the region sent with the credential, falling back to the app default
					// when it is absent.
					String reg;
					if(aws.region!=null){
						reg=aws.region;
					}else{
						reg=NVAppConfig.REGION;
					}
					clientManager.setCredentials(aws.keyID, aws.keySecret,aws.token,
                            aws.expires+"",reg);
                    if(aws!=null){
                        awsTokenMap.put(bukect, aws);
                    }
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    Log.d(tag+"_token", "token error"+e.getMessage());
                }

            }else{
                // Cache hit: the stored credential is applied to the client manager again, with no
                // network call.
                aws = awsTokenMap.get(bukect);
				String reg2;
				if(aws.region!=null){
					reg2=aws.region;
				}else{
					reg2=NVAppConfig.REGION;
				}
				clientManager.setCredentials(aws.keyID, aws.keySecret,aws.token,
                        aws.expires+"",reg2);
            }
        }
        return aws;
     
    }

    public void reset() {
        // Restarts paging from 0, and passing false makes setList replace the list instead of
        // appending.
        from = 0l;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                NVGetDeviceEventsCallOrder.desc, from, LIMIT,
                NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getEventList(rq, false);
    }
    
    //获取事件列表
    private void getEventList(final NVRestAPIGetDeviceEventsRequest request, final boolean isNext) {
        // Each call overwrites this field, so clear() can cancel only the most recent load.
        refreshEventListTask=new AsyncTask<Void, Void, Boolean>() {
			NVAPIException nVAPIException;
			NVRestAPIGetDeviceEventsResponseV2 res;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
    			if(callBack!=null)callBack.onUIStart();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
                    res = NVRestFactory.getRestClient().getDeviceEventsV2(request,new Long(0),true);
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException=e;
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
    		protected void onPostExecute(Boolean result) {
    			super.onPostExecute(result);
    			if(result!=null&&result){
					// The list is changed here on the UI thread, before the success callback
					// fires.
					setList(res,isNext);
					if(callBack!=null)callBack.onUIGetListScuess();
				}else{
					if(callBack!=null)callBack.onUIError(nVAPIException);
				}
    		};
		};
		refreshEventListTask.execute();
    }
    
    public List<NVDeviceEventV2> getData(){
        return devList;
    }
    
    public void setCurrShowEvent(NVDeviceEventV2 currShowEvent){
    	this.firstShowEvent = currShowEvent;
    }
    
    public NVDeviceEventV2 getCurrShowEvent(){
        return firstShowEvent;
    }
    
    /**
     * Returns a new list with the matching event moved to the front and the others in their order.
     * Example: IDs 9,7,5 with current 7 give 7,9,5. A null argument returns devList itself, not a
     * copy.
     */
    public List<NVDeviceEventV2> getDataSetFirst(NVDeviceEvent currShowEvent) {
    	List<NVDeviceEventV2> list = new ArrayList<NVDeviceEventV2>();
    	if(currShowEvent==null){
			list = devList;
		}else{
	    	for (NVDeviceEventV2 e : devList) {
	    		if(e.eventID == currShowEvent.eventID){
	    			list.add(0,e);
	    		}else{
	    			list.add(e);
	    		}
			}
		}
    	return list;
    }

    private void setList(NVRestAPIGetDeviceEventsResponseV2 res, boolean isNext) {
        if (isNext) {
            // Appended pages are not sorted, so the order comes from the server's descending
            // response.
            devList.addAll(devList.size(), res.events);
        } else {
            devList.clear();
            // Sorts by eventID, largest first; for example 5,9,7 becomes 9,7,5.
            Collections.sort(res.events, new Comparator<NVDeviceEventV2>() {
                @Override
                public int compare(NVDeviceEventV2 arg0, NVDeviceEventV2 arg1) {
					int d = 0;
					if(arg1.eventID==arg0.eventID)d=0;
					if(arg1.eventID>arg0.eventID)d=1;
					if(arg1.eventID<arg0.eventID)d=-1;
					return d;
                }
            });
            devList.addAll(res.events);
        }
    }
    
    public interface onRequstCallBack{
    	public void onUIStart();
    	public void onUIGetListScuess();
    	public void onUIDeleteScuess(Object obj);
    	public void onUIError(NVAPIException exception);
    }

    /**
     * Sends the eventIDs of mlist together with date; devList changes only after the server call
     * succeeds.
     */
    public void deleteV2(final List<NVDeviceEventV2> mlist,final long date) {
    	final List<Long> reqList = new ArrayList<Long>();
    	for (NVDeviceEventV2 dev: mlist) {
    		reqList.add(dev.eventID);
		}
    	deleteEventTask = new AsyncTask<Void, Void, Boolean>() {
    		NVAPIException nVAPIException;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
    			if(callBack!=null)callBack.onUIStart();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					NVRestAPIDeleteDeviceEventsRequest request = new NVRestAPIDeleteDeviceEventsRequest(reqList);
					request.date = date;
					NVRestFactory.getRestClient().deleteEventsV3(request,deviceID);
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException=e;
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
    		@Override
    		protected void onPostExecute(Boolean result) {
    			if(result){
					 // An empty mlist clears the whole local list on success, rather than removing
					 // nothing.
					 if (!mlist.isEmpty()) {
				    	   // Removes the entries that match mlist under NVDeviceEventV2's
				    	   // equality.
				    	   devList.removeAll(mlist);
				       } else {
				    	   devList.clear();
				       }
    				if(callBack!=null)callBack.onUIDeleteScuess(mlist);
    			}else{
    				if(callBack!=null)callBack.onUIError(nVAPIException);
    			}
    			super.onPostExecute(result);
    		}
		};
        deleteEventTask.execute();
    }
}
