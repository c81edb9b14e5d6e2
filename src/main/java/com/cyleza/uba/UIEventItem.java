/*
 * Holds one record of a visit to a UI area: a user id, an area id with a readable name, entry and
 * exit times, a relative URL and a map of extra objects keyed by string. Callers fill it through
 * the setters, or stamp the times from the clock, and reuse it by resetting fields. It does no
 * validation and no locking.
 */
package com.cyleza.uba;

import java.util.HashMap;

public class UIEventItem{
    private long _id;		//主记录编号
    private long _uId;		//用户编号，默认为0
    private long _localMId;        //设备ID
    private String _vName;		//标识UI区域ID
    private String _vDName;	//标识UI名的人可读名词
    private long _vStartTime;	//进入该UI的时间
    private long _vEndTime ;	//离开该UI的时间
    private String _PPageId;
    private long _data0;	//数据0值
    private String _relativeUrl;
    /**
     * Extra values attached by key. Both constructors create it, so it is never null, and a put
     * with an existing key replaces the old value.
     */
    private HashMap<String,Object> hash;

    public UIEventItem(long uid, String vname, String vdname){
        _uId = uid;
        _vName = vname;
        _vDName = vdname;
        hash = new HashMap<String,Object>();
    }

    public UIEventItem(){
        hash = new HashMap<String,Object>();
    }

    public long getID(){
        return _id;
    }

    public void setID(long id){
        _id = id;
    }

    public long getUId(){
        return _uId;
    }

    public void setUId(long uid){
        _uId = uid;
    }

    public String getVName(){
        return _vName;
    }

    public void setVName(String name){
        _vName = name;
    }

    public String getVDName(){
        return _vDName;
    }

    public void setVDName(String name){
        _vDName = name;
    }

    public long getVStartTime(){
        return _vStartTime;
    }

    /**
     * Stamps the entry time in epoch milliseconds. Paired with refreshVEndTime, the time spent is
     * end minus start: 1500 minus 1000 gives 500 ms.
     */
    public void refreshVStartTime(){
        _vStartTime = System.currentTimeMillis();
    }

    public void setVStartTime(long time){
        _vStartTime = time;
    }

    public long getVEndTime(){
        return _vEndTime;
    }

    public void refreshVEndTime(){
        _vEndTime = System.currentTimeMillis();
    }

    public void setVEndTime(long time){
        _vEndTime = time;
    }
    public String getRelativeUrl() {
		return _relativeUrl;
	}

	public void setRelativeUrl(String _relativeUrl) {
		this._relativeUrl = _relativeUrl;
	}
	
    public Object getExternalObject(String key){
        return hash.get(key);
    }

    public void setExternalObject(String key, Object value){
        hash.put(key, value);
    }

    public void resetExternalObject(){
        hash.clear();
    }

    public void resetTime(){
        _vStartTime = 0;
        _vEndTime = 0;
    }

    /**
     * Clears the core fields for reuse, but leaves the extra-object map, which needs
     * resetExternalObject, and the fields that have no accessors.
     */
    public void resetAll(){
    	_id = 0;
        _uId = 0;
        _vName = null;
        _vDName = null;
        _vStartTime = 0;
        _vEndTime = 0;
        _relativeUrl=null;
    }
}
