/*
 * Models one entry of a file cabinet, either a folder or a file, as a serializable bean whose
 * fields are all strings except the icon resource id. The static parsers turn server JSON arrays
 * into flat lists, and both build file beans through filesToFileBean. jsonToFileBean emits each
 * folder followed by its files. jsonToShareFileBean emits one bean per shared file, carrying its
 * share record's data. Setting a file name derives the extension, which picks a list icon and an
 * intent type, and countSubFile then runs over a parsed list to tally children into each parent's
 * subFiles count.
 */
package com.welvatra.hx.filecabinet.pojo;

import android.util.Log;

import com.gongqian.salary.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileBean implements Serializable{
	
	private static final long serialVersionUID = 773207771037050338L;
	private static String TAG = "FileBean";
	private String def = "0";  //"0"默认 "1"非默认
	/**
	 * "-1" stays when no id is supplied; filesToFileBean never sets it, so plain files keep it and
	 * share one key in countSubFile.
	 */
	private String id ="-1";	//文件夹ID
	private String folderName="";	//文件夹名称
	private String parentId="";		//父ID
	private String userId="";		//用户ID
	private String fileName=""; 	//文件名称
	private String filePath=""; 	//本地文件存储路径
	private String fileUrl=""; 		//文件URL访问路径
	private String fileSize=""; 	//文件大小
	/**
	 * Kept as a decimal string; countSubFile only increments it when it is non-empty, so the
	 * parsers set "0" on the beans meant to receive counts.
	 */
	private String subFiles=""; 	//子文件数
	private String releaseDate=""; 	//发布时间
	/**
	 * Holds an R.drawable resource id; -1 means no icon matched.
	 */
	private int fileIcon = -1;		//文件图标，用以显示在列表中
	/**
	 * Stored as the text "true" or "false" by the parsers rather than a boolean.
	 */
	private String isDirectory="false";	//是否目录
	private String fileType="";	//文件类型
	private String bool = "";		//是否待上传 
	private String fileId ="";		//文件ID
	private String ispublic = "";	//是否公共文件夹
	private String isShare = "0";	//是否共享
	private String shareTime = "";  //共享时间
	private String shareUserName = "";//共享人
	private String intentType = "";	//文件打开意图类型

	
	
	public FileBean(){
		
	}
	
	/**
	 * Copies only the keys that are present and non-null. A JSONException part way through is
	 * printed and leaves the fields read so far set, with the rest at their defaults. A null
	 * object yields a bean with all defaults.
	 */
	public FileBean(JSONObject mdir){
		if (mdir == null){
			return;
		}
		try {
			if (!mdir.isNull("id")){
				id = mdir.getString("id");
			}
			if (!mdir.isNull("fileName")){
				fileName = mdir.getString("fileName");
				// Derives fileType, fileIcon and intentType from the name just read.
				setFileType(fileName);
			}
			//本地文件存储路径
			if (!mdir.isNull("filePath")){
				filePath = mdir.getString("filePath");
			}
			//文件访问路径
			if (!mdir.isNull("fileUrl")){
				fileUrl = mdir.getString("fileUrl");
			}
			//发布时间
			if (!mdir.isNull("releaseDate")){
				releaseDate = mdir.getString("releaseDate");
			}
			//文件大小
			if (!mdir.isNull("fileSize")){
				fileSize = mdir.getString("fileSize");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getDef() {
		return def;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getIsDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(String isDirectory) {
		this.isDirectory = isDirectory;
	}

	public String getBool() {
		return bool;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}


	public String getIntentType() {
		return intentType;
	}

	public void setIntentType(String intentType) {
		this.intentType = intentType;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
	
	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getShareUserName() {
		return shareUserName;
	}

	public void setShareUserName(String shareUserName) {
		this.shareUserName = shareUserName;
	}

	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Keeps fileType, fileIcon and intentType in step with the new name through setFileType.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		setFileType(fileName);
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getSubFiles() {
		return subFiles;
	}
	
	public void setSubFiles(String subFiles) {
		this.subFiles = subFiles;
	}
	
	public String getReleaseDate() {
		return releaseDate;
	}
	
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	
	public int getFileIcon() {
		return fileIcon;
	}
	
	public void setFileIcon(int fileIcon) {
		this.fileIcon = fileIcon;
	}

	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getFileType() {
		return fileType;
	}
	
	/**
	 * Takes the text after the last dot as the type, so "q3.report.PDF" gives "PDF". A name with
	 * no dot becomes its own type, and "notes." gives "". A null name changes nothing, not even
	 * the icon.
	 */
	public void setFileType(String fileName){
		if (fileName != null){
			if (fileName.contains(".")){
				this.fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
			}else{
				this.fileType = fileName;
			}
			setFileIcon(this.fileType);
		}
	}
	
	public void setFileIcon(String fileType){
		if (fileType != null){
			if ("apk".equalsIgnoreCase(fileType)){
				this.setIntentType("application/vnd.android.package-archive");
				this.fileIcon = R.drawable.file_apk_icon;
			}else if ("ai".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_ai_icon;
			}else if ("wav".equalsIgnoreCase(fileType) ||  
					"ogg".equalsIgnoreCase(fileType) ||  
					"mp3".equalsIgnoreCase(fileType) ||  
					"m4a".equalsIgnoreCase(fileType) ||  
					"ogg".equalsIgnoreCase(fileType) ){
				this.setIntentType("audio");
				this.fileIcon = R.drawable.file_audio_icon;
			}else if ("3gp".equalsIgnoreCase(fileType) ||
					"mp4".equalsIgnoreCase(fileType)){
				this.setIntentType("video");
				this.fileIcon = R.drawable.file_audio_icon;
			}else if ("rar".equalsIgnoreCase(fileType)){
				this.setIntentType("application/x-rar-compressed");
				this.fileIcon = R.drawable.file_compressed_icon_rar;
			}else if ("zip".equalsIgnoreCase(fileType)){
				this.setIntentType("application/zip");
				this.fileIcon = R.drawable.file_compressed_icon_7;
			}else if ("csv".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_csv_icon;
			}else if ("fla".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_fla_icon;
			}else if ("exe".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_exe_icon;
			}else if ("html".equalsIgnoreCase(fileType) ||
					"htm".equalsIgnoreCase(fileType)){
				this.setIntentType("text/html");
				this.fileIcon = R.drawable.file_html_icon;
			}else if ("java".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_java_icon;
			}else if ("pdf".equalsIgnoreCase(fileType)){
				this.setIntentType("application/pdf");
				this.fileIcon = R.drawable.file_pdf_icon;
			}else if ("jpg".equalsIgnoreCase(fileType) ||
					"jpeg".equalsIgnoreCase(fileType) ||
					"png".equalsIgnoreCase(fileType) ||
					"bmp".equalsIgnoreCase(fileType) ||
					"gif".equalsIgnoreCase(fileType)){
				this.setIntentType("image/*");
				this.fileIcon = R.drawable.file_picture_icon;
			}else if ("ppt".equalsIgnoreCase(fileType) ||
					"pptx".equalsIgnoreCase(fileType)){
				this.setIntentType("application/vnd.ms-powerpoint");
				this.fileIcon = R.drawable.file_ppt_icon;
			}else if ("psd".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_psd_picture_icon;
			}else if ("xls".equalsIgnoreCase(fileType) ||
					"xlsx".equalsIgnoreCase(fileType)){
				this.setIntentType("application/vnd.ms-excel");
				this.fileIcon = R.drawable.file_xls_icon;
			}else if ("doc".equalsIgnoreCase(fileType) ||
					"docx".equalsIgnoreCase(fileType)){
				this.setIntentType("application/msword");
				this.fileIcon = R.drawable.file_word_icon;
			}else if ("text".equalsIgnoreCase(fileType) ||
					"txt".equalsIgnoreCase(fileType)){
				this.setIntentType("text/plain");
				this.fileIcon = R.drawable.file_txt_icon;
			}else if ("swf".equalsIgnoreCase(fileType)){
				this.fileIcon = R.drawable.file_swf_icon;
			}
		}
	}
	/**
	 * 将json对象解析成FileBean
	 * @param parentId
	 * @param mdir
	 * @return
	 */
	private static FileBean filesToFileBean(String parentId,JSONObject mdir){
		// parentId is passed in rather than read from the file JSON, and the bean's id is never
		// set, so it stays "-1". A JSONException is logged and the partly filled bean is still
		// returned.
		FileBean fileBean = new FileBean();
		// Every bean built here is a file, never a folder.
		fileBean.setIsDirectory("false");
		fileBean.setParentId(parentId);
		try {
			if (!mdir.isNull("fileId")){
				String fileId = mdir.getString("fileId");
				fileBean.setFileId(fileId);
			}
			if (!mdir.isNull("fileName")){
				String fileName = mdir.getString("fileName");
				fileBean.setFileType(fileName);
				fileBean.setFileName(fileName);
			}
			//本地文件存储路径
			if (!mdir.isNull("filePath")){
				String filePath = mdir.getString("filePath");
				fileBean.setFilePath(filePath);
			}
			//文件访问路径
			if (!mdir.isNull("fileUrl")){
				String fileUrl = mdir.getString("fileUrl");
				fileBean.setFileUrl(fileUrl);
			}
			//发布时间
			if (!mdir.isNull("releaseDate")){
				String releaseDate = mdir.getString("releaseDate");
				fileBean.setReleaseDate(releaseDate);
			}
			//文件大小
			if (!mdir.isNull("fileSize")){
				String fileSize = mdir.getString("fileSize");
				fileBean.setFileSize(fileSize);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(),e);
		}
		return fileBean;
	}
	/**
	 * 将分享文件列表的json转化成List<FileBean>对象
	 * @param arr 外节点的JSONArray
	 * @return List<FileBean>
	 */
	public static List<FileBean> jsonToShareFileBean(JSONArray arr){
		// Returns null only when arr is null. Any exception is logged and the beans gathered so
		// far are returned, so a bad element truncates the list instead of failing the call.
		List<FileBean> filesList = null;
		if (arr != null && !"{}".equals(arr)){
			try {
				filesList = new ArrayList<FileBean>();
				for (int i = 0; i < arr.length();i++){
					JSONObject dir = arr.getJSONObject(i);
					if (!dir.isNull("file")){
						// Shared files are listed without a parent folder, so parentId is empty
						// for each of them.
						String parentId="";
						JSONArray files = dir.getJSONArray("file");
						for (int j = 0; j< files.length(); j++){
							JSONObject mdir = files.getJSONObject(j);
							FileBean fileBean = filesToFileBean(parentId, mdir);
							//将外层节点的id赋值给fileBean
							if (!dir.isNull("id")){
								// Each file takes the id of its enclosing share record, so all
								// files of one record carry the same id.
								fileBean.setId(dir.getString("id"));
							}
							if (!dir.isNull("shareTime")){
								fileBean.setShareTime(dir.getString("shareTime"));
							}
							if (!dir.isNull("shareUserName")){
								fileBean.setShareUserName(dir.getString("shareUserName"));
							}
							// Set here because filesToFileBean leaves subFiles empty.
							fileBean.setSubFiles("0");
							filesList.add(fileBean);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(),e);
			}
		}
		return filesList;
	}
	/**
	 * 将json转化成List<FileBean>对象
	 * @param arr	外节点的JSONArray
	 * @return List<FileBean>
	 */
	public static List<FileBean> jsonToFileBean(JSONArray arr){
		// Null only for null input; on an exception the partial list built so far is returned.
		List<FileBean> filesList = null;
		if (arr != null){
			try {
				filesList = new ArrayList<FileBean>();
				for (int i = 0; i < arr.length();i++){
					JSONObject dir = arr.getJSONObject(i);
					FileBean subbean = new FileBean();
					// Stays empty if the folder has no id, and is then handed to each of its files
					// as their parentId.
					String parentId = "";
					subbean.setIsDirectory("true");
					if (!dir.isNull("id")){
						parentId = dir.getString("id");
						subbean.setId(dir.getString("id"));
					}
					if (!dir.isNull("parentId")){
						subbean.setParentId(dir.getString("parentId"));
					}
					if (!dir.isNull("createDate")){
						subbean.setReleaseDate(dir.getString("createDate"));
					}
					
					if (!dir.isNull("default")){
						subbean.setDef(dir.getString("default"));
					}
					
					if (!dir.isNull("userId")){
						subbean.setUserId(dir.getString("userId"));
					}
					
					if (!dir.isNull("name")){
						subbean.setFolderName(dir.getString("name"));
						// Also routes the folder name through setFileType, so a name like
						// "Reports" becomes its own type and matches no icon, leaving fileIcon at
						// -1.
						subbean.setFileName(dir.getString("name"));
					}
					if (!dir.isNull("shareTime")){
						subbean.setShareTime(dir.getString("shareTime"));	//共享时间
					}
					if (!dir.isNull("shareUserName")){
						subbean.setShareUserName(dir.getString("shareUserName"));//共享人
					}
					//子文件数默认为0
					subbean.setSubFiles("0");
					// The folder is added before its files, so the list reads folder, its files,
					// next folder, and so on.
					filesList.add(subbean);
					
					//获取文件夹下的文件
					if (!dir.isNull("files")){
						JSONArray files = dir.getJSONArray("files");
						for (int j = 0; j< files.length(); j++){
							JSONObject mdir = files.getJSONObject(j);
							// Files get the folder's id as parentId, which is what lets
							// countSubFile find and count them.
							FileBean fileBean = filesToFileBean(parentId, mdir);
							filesList.add(fileBean);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(),e);
			}
		}
		return filesList;
	}
	
	/**
	 * Indexes beans by id, with a later bean replacing an earlier one of the same id, then adds
	 * one to the parent found by each bean's parentId. For example, folder "5" with subFiles "0"
	 * and two files whose parentId is "5" ends at "2". A folder whose parentId matches another
	 * folder's id also counts. The list must not be null.
	 */
	public static void countSubFile(List<FileBean> list){
		Map<String,FileBean> map = new HashMap<String, FileBean>();
		for (FileBean fb : list){
			map.put(fb.getId(), fb);
		}
		
		for (FileBean fb : list){
			String subFiles = fb.getSubFiles();
			// Only null is reset; an empty count stays empty, and such a bean is skipped when it
			// is a parent below.
			if (subFiles == null){
				fb.setSubFiles("0");
			}
			String pid = fb.getParentId();
			FileBean bean = map.get(pid);
			if (bean != null){
				String childres = bean.getSubFiles();
				if (!"".equals(childres)){
					// A non-numeric, non-empty count throws NumberFormatException, which is not
					// caught here.
					int count = Integer.parseInt(childres);
					bean.setSubFiles(String.valueOf(count + 1));
				}
			}
		}
	}
}
