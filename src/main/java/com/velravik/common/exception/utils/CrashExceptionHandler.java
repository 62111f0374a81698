/*
 * Catches uncaught exceptions for the whole process once init installs this object as the default
 * handler, keeping the handler it replaced. On a crash it can append a report with time, app,
 * device, thread and stack trace to a text file for the day, and can offer that day's file to a
 * mail app through a send intent. In non-debug mode it then launches a chosen activity and kills
 * the process; in debug mode it passes the exception on to the previous handler. listCrashFiles
 * and showSelectCrashFileDialog let an activity pick a saved file and mail it.
 */
package com.velravik.common.exception.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.velravik.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    /*日期格式化*/
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Appended to the app label to form the mail subject in sendCrashFileToMailBox.
     */
    private static final String MAIL_SUBJECT="崩溃记录";
    /**
     * Recipient used whenever mMailAddress is still null.
     */
    private static final String DEFAULT_MAIL_ADDRESS="crash-report@mail.example";

    /**
     * Last segment of the save directory, which sits below a folder named after the package.
     */
    private static final String CRASH_DIR="Crash";
    /**
     * Crash files are named by day plus this suffix, so every crash on one calendar day goes into
     * the same file.
     */
    private static final String SUFFIX=".txt";

    /**
     * Set by init; while it is null, getSaveDirPath returns null, so nothing is saved or listed
     * and no mail is offered.
     */
    private Context mContext;
    private boolean mDebug;
    /**
     * The handler installed before init ran. It is called only in debug mode and may be null.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    /*是否发送崩溃日志到邮箱*/
    private boolean mSendMail;

    /*接受错误日志的邮箱地址*/
    private String mMailAddress;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile CrashExceptionHandler instance;

    /**
     * Activity launched after a non-debug crash; when it is null, nothing is launched.
     */
    private Class<?> jumpActivitCls;

    private boolean mSaveToFile;

    private CrashExceptionHandler(){}

    public static CrashExceptionHandler getInstance(){
        if(instance == null){

            synchronized (CrashExceptionHandler.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // still create only one instance.
                if(instance == null){
                    instance = new CrashExceptionHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance, for example with one made by Builder; it does not call init on
     * it.
     */
    public static void setSingleInstance(CrashExceptionHandler singleInstance){
        instance=singleInstance;
    }

    /**
     * 初始化,注册为默认的未捕获异常处理器
     */
    public void init(Context context){
        mContext=context;
        // The previous default must be read before this object replaces it, or it would be lost
        // for the debug path.
        mDefaultExceptionHandler=Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setDebug(boolean debug){
        mDebug=debug;
    }

    /**
     * 设置是否发送崩溃日志到邮箱
     * @param sendMail
     */
    public void setSendMail(boolean sendMail) {
        mSendMail = sendMail;
    }

    /**
     * 设置接受崩溃日志的邮件地址
     * @param mailAddress
     */
    public void setMailAddress(String mailAddress) {
        mMailAddress = mailAddress;
    }

    public void setJumpActivitCls(Class<?> cls){
        jumpActivitCls=cls;
    }

    public Class<?> getJumpActivityCls(){
        return jumpActivitCls;
    }

    /**
     * 设置是否保存崩溃日志到文件,默认false(不保存)
     * @param saveToFile
     */
    public void setSaveToFile(boolean saveToFile){
        mSaveToFile=saveToFile;
    }

    /**
     * 非调试模式,发生异常跳转Activity,结束当前进程
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if(!mDebug){
            if(mSaveToFile){
                saveExceptionInfoToFile(thread, ex);
            }
            if(mSendMail){
                // Mails the file for the current day. getCrashFile creates it if it does not
                // exist, so with saving off the file may be empty.
                sendCrashFileToMailBox(getCrashFile(System.currentTimeMillis()));
            }
            /*非调试模式,跳转到指定Activity中*/
            jumpTargetActivity(jumpActivitCls);
            /*崩溃后结束掉当前进程*/
            android.os.Process.killProcess(android.os.Process.myPid());
        }else{
            if(mSaveToFile){
                saveExceptionInfoToFile(thread, ex);
            }
            if(mSendMail){
                sendCrashFileToMailBox(getCrashFile(System.currentTimeMillis()));
            }
            // With no previous handler, the method simply returns after saving and mailing.
            if(mDefaultExceptionHandler!=null){
                mDefaultExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * 保存崩溃异常信息到文件
     * @param thread
     * @param ex
     */
    public void saveExceptionInfoToFile(Thread thread,Throwable ex){
        StringBuilder strBuilder=new StringBuilder();

        // One timestamp serves both the header and the file choice, so each report lands in the
        // file named for its own day.
        long time=System.currentTimeMillis();
        strBuilder.append("Time:"+formatTime(time,FORMAT_DATE_TIME));
        strBuilder.append("\n");
        strBuilder.append("Time:"+time);
        strBuilder.append("\n");

        PackageInfo packageInfo;
        try {
            // If the package lookup fails, the app block is left out and the rest of the report is
            // still written.
            packageInfo=mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            strBuilder.append("----------------------------");
            strBuilder.append("\n");
            strBuilder.append("App name:");
            strBuilder.append(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
            strBuilder.append("\n");
            strBuilder.append("Package name:");
            strBuilder.append(packageInfo.packageName);
            strBuilder.append("\n");
            strBuilder.append("Version Name:");
            strBuilder.append(packageInfo.versionName);
            strBuilder.append("\n");
            strBuilder.append("Version code:");
            strBuilder.append(packageInfo.versionCode);
            strBuilder.append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        strBuilder.append("----------------------------");
        strBuilder.append("\n");
        strBuilder.append("Name:");
        strBuilder.append(Build.MODEL);
        strBuilder.append("\n");
        strBuilder.append("Brand:");
        strBuilder.append(Build.BRAND);
        strBuilder.append("\n");
        strBuilder.append("Broad:");
        strBuilder.append(Build.BOARD);
        strBuilder.append("\n");
        strBuilder.append("FingerPrint:");
        strBuilder.append(Build.FINGERPRINT);
        strBuilder.append("\n");
        strBuilder.append("Host:");
        strBuilder.append(Build.HOST);
        strBuilder.append("\n");
        strBuilder.append("Version:");
        strBuilder.append(Build.VERSION.RELEASE);
        strBuilder.append("\n");

        strBuilder.append("----------------------------");
        strBuilder.append("\n");
        strBuilder.append("Thread name:");
        strBuilder.append(thread.getName());
        strBuilder.append("\n");
        strBuilder.append("Thread id:");
        strBuilder.append(thread.getId());
        strBuilder.append("\n");
        strBuilder.append("-------------------------------");
        strBuilder.append("\n");

        // Null when there is no context or the file could not be created.
        File file=getCrashFile(time);
        /*无法创建崩溃文件时不写入*/
        if(file==null){
            return;
        }
        try {
            // Append mode keeps the reports of earlier crashes on the same day.
            FileWriter fileWrite=new FileWriter(file,true);
            PrintWriter writer=new PrintWriter(fileWrite);
            // The first crash of a day finds the empty file made by getCrashFile, so the blank
            // separator lines only appear between reports.
            if(file.length()!=0){
                writer.append("\n");
                writer.append("\n");
                writer.append("\n");
                writer.append("\n");
            }
            writer.append(strBuilder.toString());
            // The stack trace follows the header block; close flushes both to the file.
            ex.printStackTrace(writer);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     *获取保存崩溃文件的目录
     * @return
     */
    @SuppressLint("NewApi")
    private String getSaveDirPath(){
        String dir=null;
        if(mContext !=null){
            /*获取保存Crash文件的目录*/
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    ||!Environment.isExternalStorageRemovable()){
                dir = Environment.getExternalStorageDirectory().getAbsoluteFile()
                        +File.separator+
                        mContext.getPackageName()
                        + File.separator + CRASH_DIR;
            }else{
                dir =mContext.getFilesDir().getAbsolutePath()
                        +File.separator+
                        mContext.getPackageName()+File.separator+ CRASH_DIR;
            }
            File dirFile=new File(dir);
            // mkdirs creates every missing parent up to the Crash folder.
            if((!dirFile.exists())||(!dirFile.isDirectory())){
                dirFile.mkdirs();
            }
        }
        return dir;
    }

    private String formatTime(long timeTamp, String formatTime){
        // Uses the default locale and time zone, so the day used in file names follows the
        // device's zone.
        SimpleDateFormat sdf=new SimpleDateFormat(formatTime);
        return sdf.format(new Date(timeTamp));
    }

    private File getCrashFile(long timeTamp){
        File crashFile=null;
        String crashDirPath = getSaveDirPath();
        if(crashDirPath!=null){
            // Only the day goes into the name, for example a crash at 23:59 and one at 00:01 end
            // up in two different files.
            String name=formatTime(timeTamp, "yyyy-MM-dd");
            File dirFile=new File(crashDirPath,name+SUFFIX);
            // Creates the file when it is missing; an IOException turns the result into null so
            // callers skip writing or sending.
            if((!dirFile.exists())||(!dirFile.isFile())){
                try {
                    dirFile.createNewFile();
                } catch (IOException e) {
                    dirFile=null;
                }
            }
            crashFile=dirFile;
        }
        return crashFile;
    }

    /**
     * 跳转到指定Activity中
     * @param cls
     */
    private void jumpTargetActivity(Class<?> cls){
        if(cls!=null){
            Intent intent=new Intent();
            // MAIN plus LAUNCHER with NEW_TASK and CLEAR_TASK starts the app fresh, the way the
            // launcher would, with the crashed activities cleared.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClass(mContext, cls);
            /*在一个新的Task中,并清空原有Task*/
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            /*检查意图中是否能够找到Activity*/
            if(intent.resolveActivity(mContext.getPackageManager())!=null){
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 发送崩溃文件到邮箱
     * @param file
     */
    public void sendCrashFileToMailBox(File file){
        if(mContext!=null){
            Intent intent=new Intent();
            //设置intent的Action属性
            intent.setAction(Intent.ACTION_SEND);
            // The subject is the app label followed by MAIL_SUBJECT.
            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getApplicationInfo().loadLabel(mContext.getPackageManager())+MAIL_SUBJECT);
            intent.putExtra(Intent.EXTRA_TEXT, "*************崩溃记录,见附件,崩溃说明请在下方补充***************");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mMailAddress!=null?mMailAddress:DEFAULT_MAIL_ADDRESS});
            /*在一个新任务中*/
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Nothing is sent without a file. The recipient is the address set by setMailAddress,
            // or DEFAULT_MAIL_ADDRESS when none was set.
            if(file!=null){
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }else{
                    // A file uri may not leave the app from Android 7 on; the mail app reads it through the provider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName()+".provider", file));
                }
                //设置邮件格式
                intent.setType("text/plain"); //"text/plain"纯文本
                //验证是否有匹配的Activity
                if(intent.resolveActivity(mContext.getPackageManager())!=null){
                    //验证后启动Activity
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * 列出Crash目录中的文件
     * @return
     */
    public ArrayList<String> listCrashFiles(){
        // Returns bare file names, not paths, and an empty list when there is no context, no
        // directory or nothing in it.
        String dirPath = getSaveDirPath();
        ArrayList<String> filesNameList=new ArrayList<String>();
        if(dirPath!=null){
            File dirFile=new File(dirPath);
            if(dirFile.exists()&&dirFile.isDirectory()){
                String[] filesStr = dirFile.list();
                if(filesStr!=null){
                    filesNameList.addAll(Arrays.asList(filesStr));
                }
            }
        }
        return filesNameList;
    }

    /**
     * 显示Crash文件目录
     * @param activity
     */
    public void showSelectCrashFileDialog(final Activity activity){
        ArrayList<String> fileNameList = listCrashFiles();
        if(fileNameList!=null&&fileNameList.size()>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.select_crash_file);
            final String[] fileNameArr=new String[fileNameList.size()];
            fileNameList.toArray(fileNameArr);
            builder.setItems(fileNameArr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String sendFileName = fileNameArr[which];
                    // The dialog keeps only names, so the path is rebuilt; the file is checked
                    // again because it may have been deleted since the list was made.
                    File sendFile=new File(getSaveDirPath(),sendFileName);
                    if(sendFile.exists()&&sendFile.isFile()){
                        /*发送Crash文件到邮箱*/
                        sendCrashFileToMailBox(sendFile);
                    }else{
                        Toast.makeText(activity, R.string.file_not_exist, Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else{
            Toast.makeText(activity, R.string.without_crash_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects settings for a new handler. Flags default to false, and the mail address and target
     * activity default to null.
     */
    public static class Builder{
        private boolean debug=false;
        private boolean sendMail=false;
        private String mailAddress;
        private boolean saveToFile=false;
        private Context context;
        private Class<?> jumpActivityCls;

        public Builder(Context context){
            this.context=context;
        }

        public Builder setDebug(boolean debug){
            this.debug=debug;
            return this;
        }
        public Builder setSendMail(boolean sendMail){
            this.sendMail=sendMail;
            return this;
        }
        public Builder setMailAddress(String mailAddress){
            this.mailAddress=mailAddress;
            return this;
        }
        public Builder setJumpActivityCls(Class<?> cls){
            this.jumpActivityCls=cls;
            return this;
        }
        public Builder setSaveToFile(boolean saveToFile){
            this.saveToFile=saveToFile;
            return this;
        }
        public CrashExceptionHandler build(){
            CrashExceptionHandler instance=new CrashExceptionHandler();
            // build calls init, so the new instance becomes the default handler at once and
            // replaces whatever was installed before, including the shared instance. It does not
            // become the shared instance unless passed to setSingleInstance.
            instance.init(context);
            instance.setDebug(debug);
            instance.setSendMail(sendMail);
            instance.setMailAddress(mailAddress);
            instance.setJumpActivitCls(jumpActivityCls);
            instance.setSaveToFile(saveToFile);
            return instance;
        }
    }
}
