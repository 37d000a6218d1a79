/*
 * Downloads content from an OSS bucket in the background and reports the outcome to a Handler as
 * Message codes. The constructor builds the inner helper with the ids, storage list and Handler,
 * and doInBackground picks the entry point from the download style: 1 works out from the ids which
 * package to fetch, and 2 fetches the product file. Each path first sends a head request and
 * builds a stamp from the object's last-modified time and length. It fetches the object only when
 * no earlier stamp is saved or the saved one differs. Codes are 4 for success, 5 for failure, 6
 * for unchanged and above 1000 for progress.
 */
package com.example.mylibrary.Tool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.example.mylibrary.Activity.MyApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

public class OssDownload extends AsyncTask <String,Integer,String> {

    /**
     * Selects the work done in doInBackground: 1 for the resource package, 2 for the product file;
     * any other value starts nothing.
     */
    int NowDownStyle;

    /**
     * Every parameter except DownStyle goes to the helper; the Handler receives every status and
     * progress message.
     */
    public OssDownload(Context context,List<String> sdList, int DownStyle,int cid,int uid,String taoid,Handler handler,String VerString) {

        myFunction=new basic(context,sdList, cid, uid, taoid,VerString,handler);
        NowDownStyle=DownStyle;

    }

    /**
     *执行后台耗时操作前被调用
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     *在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
     * 后台的计算结果将通过该方法传递到UI 线程.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    /**
     *                         <p/>
     *                         -----1.doInBackground(Params... params) 中执行耗时任务
     *                         -----2.publishProgress(progress) 在耗时任务中使用该方法更新 UI
     *                         -----3.onProgressUpdate(Integer... progress) 在该方法中同步 UI
     *
     * @param params
     * @return 返回值将作为参数传递给 onPostExecute(result)
     */
    //String...  Params 启动任务执行的输入参数
    @Override
    protected String doInBackground(String... params) {
        Log.d("url:","state==2");

        if (NowDownStyle==1) {//下载资源文件
            myFunction.CheckUpdate();
        } else if (NowDownStyle==2){//获取服务器产品内购ID
            myFunction.GetProductINFO();
        }
        // Both branches only start asynchronous OSS requests and return at once, so this returns
        // null before any download finishes and the Handler messages are the only completion
        // signal.
        return null;
    }

    /**
     * 在调用了 publishProgress(Progress...) 方法之后，该方法将被ui线程调用， 意思是表示任务的完成的百分比
     * 正如你所见到的，它接受一个整形数组为参数，这就意味着我们也可以同时在界面上描述多种进度信息，
     * 取决于 publishProgress(Progress...) 传入的参数的个数
     * 之后在onProgressUpdate可以获取这个进度值更新UI,  但请注意不要做耗时的处理，
     * 因为在执行该方法的过去UI线程将被阻塞，直到该方法返回
     * @param values
     */
    //Progress...     Progress 后台任务执行的百分比
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    /**
     * Holds the request parameters and the two OSS task handles; the version check, file writing
     * and Handler messages all run through its methods.
     */
    class basic{
        /**
         * Latest head and get task handles, kept so cancelTask can stop whichever has been
         * started.
         */
        OSSAsyncTask  contenttask,headertask;

        Context myContext;
        int NowCid=0,NowUid=0;
        String NowVer="",Now_taocanid="";
        Handler handlerToMain;
        List<String> SdCards;//可读写的sd卡列表


        public basic(Context context,List<String> SdList,int cid,int uid,String taoid,String VerString,Handler handler){
            myContext=context;
            SdCards=SdList;
            NowCid=cid;
            NowUid=uid;
            Now_taocanid=taoid;
            NowVer=VerString;
            handlerToMain=handler;
        }


        //起始点，首先判断需要下载哪个版本
        void CheckUpdate(){

            // The order decides the package: a non-empty package id wins, then cid 0 means the
            // home page, then uid 0 the model, otherwise a unit; for example cid 5, uid 0 and an
            // empty package id go to Mod_Down.
            if (!Now_taocanid.equals("")) {//套餐

                Taocan_Down();

            } else if (NowCid==0){//首页

                Home_Down();

            }else if (NowUid==0) {//模型

                Mod_Down();

            } else {//课件

                Unit_Down();

            }
        }

        void Home_Down(){
            // The path found here holds the stamp of the last download; an empty path makes
            // DownStart fetch unconditionally.
            String oldVerFile= canshu.CheckFilePath("/Osstemp/homeTmp",SdCards);
            String tempFileName="/Osstemp/homeTmp";
            String homePath= IndexUtils.getInstance().getHomeName();
            DownStart(homePath,canshu.GetWriteSdCard(SdCards,5),1,oldVerFile,tempFileName);
        }


        void Taocan_Down(){
            // The stamp name joins cid, uid and package id, so each combination keeps its own
            // record; cid 3, uid 0 and package "12" give "/Osstemp/3_0_12".
            String oldVerFile= canshu.CheckFilePath("/Osstemp/"+NowCid+"_"+NowUid+"_"+Now_taocanid,SdCards);
            String tempFileName="/Osstemp/"+NowCid+"_"+NowUid+"_"+Now_taocanid;
            DownStart(IndexUtils.getInstance().getTaoCanName(Now_taocanid),canshu.GetWriteSdCard(SdCards,5)+"/taocan/"+Now_taocanid,1,oldVerFile,tempFileName);
        }


        void Mod_Down(){
            String oldVerFile= canshu.CheckFilePath("/Osstemp/"+NowCid+"_"+NowUid+"_"+Now_taocanid,SdCards);
            String tempFileName="/Osstemp/"+NowCid+"_"+NowUid+"_"+Now_taocanid;
            // Fetches the cid's mod.zip and unzips it into the cid folder, e.g. cid 5 unzips into
            // "<root>/5".
            DownStart("Pridero/class/"+NowCid+"/mod.zip",canshu.GetWriteSdCard(SdCards,5)+"/"+NowCid,1,oldVerFile,tempFileName);
        }


        void Unit_Down(){
            String oldVerFile= canshu.CheckFilePath("/Osstemp/"+NowCid+"_"+NowUid+"_"+Now_taocanid,SdCards);
            String tempFileName="/Osstemp/"+NowCid+"_"+NowUid+"_"+Now_taocanid;
            // Unit archives are named by uid inside the cid folder; cid 5 and uid 9 fetch
            // "Pridero/class/5/9.zip" and unzip into "<root>/5/abb".
            DownStart("Pridero/class/"+NowCid+"/"+NowUid+".zip",canshu.GetWriteSdCard(SdCards,5)+"/"+NowCid+"/abb",1,oldVerFile,tempFileName);
        }


        //获取付费ID
        void GetProductINFO(){
            String oldVerFile= canshu.CheckFilePath("/Osstemp/payTmp",SdCards);
            String tempFileName="/Osstemp/payTmp";
            // Style 2 writes the object bytes straight to product.pay without unzipping.
            DownStart("Www/home/payxml",canshu.GetWriteSdCard(SdCards,1)+"/product.pay",2,oldVerFile,tempFileName);
        }

        /**
         * 下载开始
         * @param Down_url 下载地址
         * @param fileSaveTo 解压到哪个路径下
         * @param iStyle 1为解压到指定路径，2为写到指定路径下，不作解压
         * @param oldVerFile 以前的版本记录
         * @param tempFileName 如果版本有更新临时存储在哪里
         */
        void DownStart(final String Down_url, final String fileSaveTo, final int iStyle, final String oldVerFile, final String tempFileName){

            // The head request reads only the object's metadata, so an unchanged object is not
            // downloaded.
            HeadObjectRequest head = new HeadObjectRequest("appbbs", Down_url);
            headertask = MyApplication.oss.asyncHeadObject(head, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {

                @Override
                public void onSuccess(HeadObjectRequest headObjectRequest, HeadObjectResult headObjectResult) {

                    ObjectMetadata data=headObjectResult.getMetadata();
                    Date lastData= data.getLastModified();
                    long length=data.getContentLength();
                    // The stamp is the Date text with the byte length appended; a change in either
                    // one triggers a download, and downloadFile saves the same format after
                    // success.
                    String tempFileStr=lastData.toString()+length;

                    if (oldVerFile.equals("")){
                        downloadFile(Down_url,fileSaveTo,iStyle,tempFileName);
                    } else {
                        String tempStr= FileUtils.readfromFile(oldVerFile);
                        if (!tempStr.equals(tempFileStr)) {
                            downloadFile(Down_url,fileSaveTo,iStyle,tempFileName);
                        } else {//版本未变
                            Message msg=
                                    new Message();
                            msg.what=6;//6为不用下载
                            handlerToMain.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFailure(HeadObjectRequest headObjectRequest, ClientException clientException, ServiceException serviceException) {
                    Message msg=
                            new Message();
                    // A failed head request is reported as 5 and nothing is downloaded.
                    msg.what=5;//5为下载失败
                    handlerToMain.sendMessage(msg);
                }
            });
        }

        /**
         * 下载目标文件代码， 从OSS下载到指定的本地路径
         * @param fromFilepath: OSS上面对应的路径
         * @param toFilepath： 本地对应的路径
         * @param iStyle 1为解压到指定路径，2为写到指定路径下，不作解压
         */
        public void downloadFile(final String fromFilepath, final String toFilepath, final int iStyle, final String tempFileName) {

            GetObjectRequest get = new GetObjectRequest("appbbs",fromFilepath);
            contenttask=MyApplication.oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                    ObjectMetadata data=result.getMetadata();

                    Date lastData= data.getLastModified();
                    long length=data.getContentLength();
                    String tempFileStr=lastData.toString()+length;

                    // The last path segment becomes the local zip name, e.g. "/Osstemp/homeTmp"
                    // gives "homeTmp".
                    String[] pathArr=tempFileName.split("/");
                    String pathname=pathArr[pathArr.length-1];

                    boolean success= WriteZipToLocalFile(result,toFilepath,iStyle,pathname);//下载成功
                    // The stamp is saved only when writing, and for style 1 unzipping, succeeded,
                    // so a failed download is retried on the next check instead of being reported
                    // as unchanged.
                    if (success) {
                        FileUtils.writeStringFilePath(tempFileStr,tempFileName);
                    }
                }

                @Override
                public void onFailure(GetObjectRequest getObjectRequest, ClientException clientException, ServiceException serviceException) {

                    // Either exception may be null, so each is checked before logging; the failure
                    // is reported as 5 regardless.
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                    Message msg=
                            new Message();
                    msg.what=5;//5为下载失败
                    handlerToMain.sendMessage(msg);
                }
            });
        }

        // 取消Oss任务
        public void cancelTask() {
            // A task is null if its request was never started, so each is cancelled only when
            // present.
            if (headertask != null)
                headertask.cancel();
            if (contenttask != null)
                contenttask.cancel();
        }

        /**
         * 提取OSS传来的zip包文件写入本地
         * 注：将zip包文件写入sdcard，再进行解压。
         * @param result Oss获取下的GetObjectResult
         * @param tofilepath 本地对应的路径
         * @return isUnzipSuccess 是否成功
         */
        public boolean WriteZipToLocalFile(GetObjectResult result, String tofilepath, int iStyle, String tempFileName){
            // Stays true unless writing or unzipping fails; style 2 returns true whenever the
            // bytes are written.
            boolean isUnzipSuccess=true;
            InputStream inputStream = result.getObjectContent();//zip包输入流
            byte[] buffer = new byte[2048];
            try {
                // The first chunk is read before the output file is opened; a stream that yields
                // nothing leaves the loop unentered and an empty file behind.
                int len = inputStream.read(buffer, 0, buffer.length);
                try {
                    String fileWrite="";
                    // Style 1 writes a temporary zip under the storage root, e.g. "homeTmp" gives
                    // "<root>/homeTmp.zip", while style 2 writes to the final path. Any other
                    // style leaves the path empty, the FileOutputStream constructor throws, and
                    // the catch below reports 5.
                    if (iStyle==1){
                        fileWrite=canshu.GetWriteSdCard(SdCards,5)+"/"+tempFileName+".zip";
                    } else if (iStyle==2) {
                        fileWrite=tofilepath;
                    }
                    int count = 0;
                    OutputStream os = new FileOutputStream(fileWrite);
                    while (len > 0) {
                        try {
                            os.write(buffer, 0, len);
                            count += len;
                            len = inputStream.read(buffer, 0, buffer.length);
                            // Progress is bytes written over the object's length, rounded: 1024 of
                            // 4096 bytes gives 25 and message code 1026, so progress codes run
                            // from 1001 to 1101.
                            int progress =(int) Math.rint((float) count / result.getMetadata().getContentLength() * 100.0F);
                            //发送下载进度;

                            Message msg=
                                    new Message();
                            msg.what=1000+progress+1;//1000以上为进度
                            handlerToMain.sendMessage(msg);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    os.close();
                    inputStream.close();

                    if (iStyle==1) {

                        // The unzip result picks the code: 4 on success, 5 on failure.
                        isUnzipSuccess= FileUtils.unzip(fileWrite,tofilepath);//写完之后解压
                        Message msg=
                                new Message();
                        msg.what=isUnzipSuccess?4:5;//4为下载并解压成功，5为解压失败
                        handlerToMain.sendMessage(msg);

                        // The temporary zip is deleted whatever the unzip result.
                        canshu.deleteFolderFile(fileWrite,true);//解压完毕后，正常的zip包不再需要

                    } else if (iStyle==2) {

                        Message msg=
                                new Message();
                        msg.what=4;//4为下载成功
                        handlerToMain.sendMessage(msg);

                    }


                } catch (Exception e) {
                    // Any error while writing or unzipping reports 5 and returns false.
                    e.printStackTrace();

                    Message msg=
                    new Message();
                    msg.what=5;//5为下载失败

                    handlerToMain.sendMessage(msg);

                    isUnzipSuccess=false;

                    Log.d("url:","download is wrong");

                }
            } catch (IOException e) {
                // Reached when the first read throws, before any file is opened.
                e.printStackTrace();
                Message msg=
                new Message();
                msg.what=5;//5为下载失败
                handlerToMain.sendMessage(msg);

                isUnzipSuccess=false;
                Log.d("url:","download is wrong");
            }
            return isUnzipSuccess;
        }

    }


    //类变量引用
    public basic myFunction;

}
