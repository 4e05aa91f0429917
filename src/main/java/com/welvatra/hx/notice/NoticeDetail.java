/*
 * Holds one notice's title, start time, body, attachment ids and publisher name. It is filled
 * either through setters or from a server JSON object. The JSON constructor copies each key only
 * when it is present and non-null, and also splits the body array into one string per segment.
 * jsonToList applies the constructor to every object in an array.
 */
package com.welvatra.hx.notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetail {
	
	private String title; // 标题
	private String startDate;
	private String details; // 详细内容
	private String attachment; // 附件
	private String releaseName; // 发布人姓名
	/**
	 * Only the JSON constructor fills this, so objects built through setters leave it null;
	 * NoticeIntroActivity.updateUI re-parses details instead of reading it.
	 */
	private String [] aryDetails; //详细内容分段（文字或图片地址）
	public String getAttachment() {
		return attachment;
	}


	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public String[] getAryDetails() {
		return aryDetails;
	}


	public void setAryDetails(String[] aryDetails) {
		this.aryDetails = aryDetails;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getStartDate() {
		return startDate;
	}


	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


	public String getDetails() {
		return details;
	}


	public void setDetails(String details) {
		this.details = details;
	}


	public String getReleaseName() {
		return releaseName;
	}


	public void setReleaseName(String releaseName) {
		this.releaseName = releaseName;
	}


    public NoticeDetail(){};
	
	public NoticeDetail(JSONObject data)
	{
		try {
			if(data!=null)
			{
				if(!data.isNull("title")){
					title=data.getString("title");
				}
				if(!data.isNull("startTime")){
					startDate=data.getString("startTime");
				}
				if(!data.isNull("details")){
					// details keeps the whole array as JSON text, for example
					// ["text","img/a.png"], and the loop below also stores each element through
					// String.valueOf. If the value is not an array, getJSONArray throws, the catch
					// ends the constructor, and releaseName stays unset.
					details=data.getString("details");
					JSONArray ary=data.getJSONArray("details");
					int len=ary.length();
					aryDetails=new String[len];
					for (int i = 0; i < len; i++) {
						  aryDetails[i]=String.valueOf(ary.get(i));
						
					}
				}
				if(!data.isNull("releaseName")){
					releaseName=data.getString("releaseName");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    public static List<NoticeDetail> jsonToList(JSONArray data)
    {
        // Returns null rather than an empty list when data is null. An element that is not an
        // object is logged and skipped, so the list can be shorter than the array.
        List<NoticeDetail> noticedetail_List = null;
        if(data!=null)
        {
        	noticedetail_List = new ArrayList<NoticeDetail>();
            for(int i=0; i< data.length(); i++)
            {
                try {
                    JSONObject oData = data.getJSONObject(i);
                    noticedetail_List.add(new NoticeDetail(oData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return noticedetail_List;
    }
}
