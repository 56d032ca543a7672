/*
 * Splash screen that checks for a newer build, offers it for download and otherwise moves on to
 * the ad screen. A JSON record with VersionCode and DownloadUrl is fetched; only a remote code
 * above the installed versionCode opens the update dialog, whose confirm button asks for storage
 * permission if needed and then calls downApk. downApk streams the APK to external storage and
 * hands failures to breakpoint, which resumes with a Range request up to MAX_RETRIES times.
 * Progress goes through the shared progress field to mdownhandler, which installs the file at 100
 * if its signature matches this app. Paths that skip or abandon the update post to
 * mStartAppHandler, which runs startApp.
 */
package com.open.zblj.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.open.androidtvwidget.utils.NetWorkUtils;
import com.open.zblj.R;
import com.open.zblj.ui.widget.LoadAnimation;
import com.open.zblj.ui.widget.UpdateDialog1;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

/*************************************************************************
 * 描述  欢迎界面
 * <p>
 *
 *************************************************************************/
public class Main extends BaseActivity {
	private final String TAG = Main.class.getSimpleName();

	UpdateDialog1 dialog;
	LoadAnimation loadAnimation;
	/**
	 * Milliseconds finishWithoutNetwork waits before closing; delay is the wait used for every
	 * handler post below.
	 */
	int num = 1000;
	int delay = 1000;
	/**
	 * Carries the URL across the permission request, because onRequestPermissionsResult receives
	 * no URL of its own.
	 */
	String _downloadUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		loadAnimation = (LoadAnimation) findViewById(R.id.load);
		// Offline, both the update check and the ad fetch are skipped and the activity simply
		// closes.
		if (NetWorkUtils.isNetWorkdetect(this)) {
			checkUpdate();
		} else {
			finishWithoutNetwork();
		}
	}
	//无网络情况
	private void finishWithoutNetwork() {
		Toast.makeText(this, "请先连接网络", Toast.LENGTH_LONG).show();
		// The Handler binds to the calling thread's looper, which is why checkUpdate's failure
		// path reaches this method through runOnUiThread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadAnimation.stopAnimation();
				Main.this.finish();
			}
		}, num);
	}
	/**
	 * Confirm leads to the download, directly or after the permission dialog; cancel goes on to
	 * startApp after delay.
	 */
	private void initView(final String downloadUrl) {
		dialog = new UpdateDialog1();
		dialog.setDialogClickListener(new UpdateDialog1.onDialogClickListener() {
			@Override
			public void onSureClick() {
				int permission = ActivityCompat.checkSelfPermission(Main.this.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
				//动态 申请权限 request permission
					_downloadUrl=downloadUrl;
					// Request code 1 is the case handled in onRequestPermissionsResult; both read
					// and write storage are requested.
					ActivityCompat.requestPermissions(Main.this, PERMISSIONS_STORAGE, 1);
				}
				else {
					//下载安装操作
					downApk(downloadUrl);
				}
			}

			@Override
			public void onCancelClick() {
				mStartAppHandler.sendMessageDelayed(
						mStartAppHandler.obtainMessage(), delay);
			}
		});
		dialog.show(getFragmentManager(),"dp");
	}
	//通过接口获取版本信息
	private void checkUpdateByApi() {
		Call<JSONArray> call = apiStores().loadVersionArray();
		addCalls(call);
		call.enqueue(new RetrofitCallback<JSONArray>() {

			@Override
			public void onFailure(int code, String msg) {
				mStartAppHandler.sendMessageDelayed(
						mStartAppHandler.obtainMessage(), 1000);
			}

			@Override
			public void onThrowable(Throwable t) {
				mStartAppHandler.sendMessageDelayed(
						mStartAppHandler.obtainMessage(), 1000);
			}

			@Override
			public void onSuccess(JSONArray model) {
				if (null != model) {
					JSONObject json = model.getJSONObject(0);
					int versionCode = json.getIntValue("VersionCode");
						try {
						int version = Main.this
							  .getPackageManager()
							  .getPackageInfo(Main.this.getPackageName(), 0).versionCode;
						// Only a strictly higher remote code offers the update; for example remote
						// 12 against installed 12 goes straight to startApp.
						if (versionCode > version) {
						   initView(json.getString("DownloadUrl"));
						} else {
						mStartAppHandler.sendMessageDelayed(
								mStartAppHandler.obtainMessage(), 1000);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFinish() {

			}
		});

	}

	/**
	 * A network failure closes the app like the offline case, while an empty body, a parse error
	 * or a failed lookup all fall through to startApp after delay.
	 */
	private void checkUpdate() {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url("http://api.example/apk/zblj.json")
				.build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				// Toast and Handler need the main thread
				Main.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finishWithoutNetwork();
					}
				});
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				if (null != response.body()) {
					try {
						// string() consumes the body, so it is read once here and reused for
						// logging and parsing.
						String jsontxt = response.body().string();
						Log.d("sc",jsontxt);
						if(jsontxt=="")
						{
							mStartAppHandler.sendMessageDelayed(
									mStartAppHandler.obtainMessage(), delay);
						}
						else {
							JSONObject json = JSONObject.parseObject(jsontxt);
							// getIntValue yields 0 for a missing key, which is never above a
							// positive installed code, so the app proceeds without updating.
							int versionCode = json.getIntValue("VersionCode");
							int version = Main.this
									.getPackageManager()
									.getPackageInfo(Main.this.getPackageName(), 0).versionCode;
							if (versionCode > version) {
								initView(json.getString("DownloadUrl"));
							} else {
								mStartAppHandler.sendMessageDelayed(
										mStartAppHandler.obtainMessage(), delay);
							}
						}
					}
					catch (Exception e){
						mStartAppHandler.sendMessageDelayed(
								mStartAppHandler.obtainMessage(), delay);
					}
				}
				else {
					mStartAppHandler.sendMessageDelayed(
							mStartAppHandler.obtainMessage(), delay);
				}

			}
		});
	}

	//Android6.0申请权限的回调方法
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Case 1 answers the request made from the dialog's confirm handler; grantResults[0] is
		// the first entry of PERMISSIONS_STORAGE, the read permission, and only it is checked.
		switch (requestCode) {
			//case宏定义的常量省略
			// requestCode即所声明的权限获取码，在requestPermissions时传入
			case 1:
			//下载安装操作；未获授权则不下载，进入应用
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				downApk(_downloadUrl);
			else
				mStartAppHandler.sendMessageDelayed(
						mStartAppHandler.obtainMessage(), delay);
			break;
			default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			mStartAppHandler.sendMessageDelayed(
					mStartAppHandler.obtainMessage(), delay);
			break;
		}
	}
	private String [] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	//用于传递进度条
	private int progress=0;
	//用于断点续传
	private long downloadLength = 0L;
	/**
	 * Set from the first response; contentLength() gives -1 when the server sends no length, so
	 * breakpoint only uses it when positive.
	 */
	private long contentLength = 0L;
	//下载
	private void downApk(final String downloadUrl) {
		// Full download: createFile deletes any old APK and makes a new one, then the body is
		// copied in 2 KB chunks while downloadLength records how many bytes are on disk for a
		// later resume.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(downloadUrl)
				.build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				breakpoint(downloadUrl);
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				InputStream is = null;
				byte[] buff = new byte[2048];
				FileOutputStream fos=null;
				try {
					if(response.isSuccessful() && null!=response.body()) {
						is = response.body().byteStream();
						File file = Main.this.createFile();
						fos = new FileOutputStream(file);
						long total = response.body().contentLength();
						contentLength = total;
						long sum = 0;
						int len = 0;
						while ((len = is.read(buff)) != -1) {
							fos.write(buff, 0, len);
							sum += len;
							// For example 1024 of 4096 bytes gives 25; with an unknown length of
							// -1 the value comes out negative until it is forced to 100 after the
							// loop.
							Main.this.progress = (int) (sum * 1.0f / total * 100);
							mdownhandler.sendMessageDelayed(
									mdownhandler.obtainMessage(), delay);
							// Updated only after the chunk is written, so a resume offset never
							// skips bytes that are not yet in the file.
							downloadLength=sum;
						}
						fos.flush();
						// 读完即下载完成，长度未知（chunked）时进度也到 100
						Main.this.progress = 100;
						mdownhandler.sendMessageDelayed(
								mdownhandler.obtainMessage(), delay);
					}
					else
					{
						// A non-2xx reply or missing body counts as a failed attempt and goes to
						// the ranged retry.
						breakpoint(downloadUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
					breakpoint(downloadUrl);
				} finally {
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	//断点下载，失败 MAX_RETRIES 次后放弃更新，进入应用
	private static final int MAX_RETRIES = 5;
	/**
	 * Shared by every breakpoint call and never reset, so calls one to five each send a ranged
	 * request and the sixth gives up and starts the app.
	 */
	private int retries = 0;
	private void  breakpoint(final String downloadUrl){
		// Pre-increment: with retries at 5 the check sees 6 > 5 and stops.
		if (++retries > MAX_RETRIES) {
			mStartAppHandler.sendMessageDelayed(
					mStartAppHandler.obtainMessage(), delay);
			return;
		}
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(downloadUrl)
				.addHeader("RANGE", "bytes=" + downloadLength + "-" + (contentLength > 0 ? contentLength : ""))
				.build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				breakpoint(downloadUrl);
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				InputStream is = null;
				byte[] buff = new byte[2048];
				RandomAccessFile randomAccessFile=null;
				try {
					// Only 206 Partial Content shows the server honoured the range; any other code
					// is retried as a failure.
					if(response.code() == 206 && null!=response.body()) {

						// Toast 只能在主线程显示
						Main.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Main.this.getApplication(), "目前正常！4", Toast.LENGTH_SHORT).show();
							}
						});
						is = response.body().byteStream();
						String root = Environment.getExternalStorageDirectory().getPath();
						File file = new File(root, "updateZBLJ.apk");
						// Mode "rwd" writes file content synchronously, and seeking to
						// downloadLength appends after the bytes kept from earlier attempts.
						randomAccessFile=new RandomAccessFile(file,"rwd");
						randomAccessFile.seek(downloadLength);
						// 首次请求未得到长度时，以本次应答的长度补齐
						long  total=contentLength > 0 ? contentLength : downloadLength + response.body().contentLength();
						long sum = downloadLength;
						int len = 0;
						while ((len = is.read(buff)) != -1) {
							randomAccessFile.write(buff, 0, len);
							sum += len;
							// No forced 100 follows this loop, so the install only fires when sum
							// reaches total.
							Main.this.progress = (int) (sum * 1.0f / total * 100);
							mdownhandler.sendMessageDelayed(
									mdownhandler.obtainMessage(), delay);
							downloadLength=sum;
						}
					}
					else
					{
						breakpoint(downloadUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
					breakpoint(downloadUrl);
				} finally {
					try {
						if (is != null)
							is.close();
						if (randomAccessFile != null)
							randomAccessFile.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Built on the main thread at field initialisation; it reads the shared progress field when
	 * each message is handled, not when it was sent.
	 */
	Handler mdownhandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.setProgress(progress);
			if (progress == 100) {
				// the other progress messages queued by then would each install again
				mdownhandler.removeCallbacksAndMessages(null);
				dialog.Finish();
				loadAnimation.stopAnimation();
				mdownhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Main.this.installApk(Main.this);
					}
				}, delay);
			}
		}
	};
	/**
	 * The message content is ignored; every delivery runs startApp.
	 */
	Handler mStartAppHandler = new Handler() {
		public void handleMessage(Message msg) {
			Main.this.startApp();
		}
	};

	/**
	 * Returns null if the file cannot be created; the FileOutputStream built from it then throws
	 * inside downApk's try, which turns it into a ranged retry.
	 */
	private File createFile()
	{
		 String root = Environment.getExternalStorageDirectory().getPath();
		 File file = new File(root, "updateZBLJ.apk");
		 Log.d("file",file.getPath());
		 if (file.exists())
		 {
			file.delete();
		 }
		try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}
		 return file;
	}

	// 安装apk
	public void installApk(Context context)
	{
		// The file is checked before reaching the system installer; a mismatched file is deleted
		// and the app starts normally instead.
		if (context != null) 
		{
			String root = Environment.getExternalStorageDirectory().getPath();
			File file = new File(root, "updateZBLJ.apk");
			if (!hasSameSignature(context, file)) {
				file.delete();
				mStartAppHandler.sendMessageDelayed(
						mStartAppHandler.obtainMessage(), delay);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Uri apkUri;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				String authority = this.getApplicationContext().getPackageName() + ".fileProvider";
				apkUri = FileProvider.getUriForFile(context, authority, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				apkUri = Uri.fromFile(file);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}

			context.startActivity(intent);
			// The process ends right after the installer activity is started, so nothing after
			// this line runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	// 校验安装包与当前应用的包名及签名一致
	private boolean hasSameSignature(Context context, File file) {
		// Rejects an archive that fails to parse, carries another package name or has no
		// signatures, then requires its signature array to equal the installed app's element by
		// element.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/************************
	 * 获取广告
	 ***************************/
	//获取广告信息
	private void startApp()
	{
		  // ADActivity is opened from onFinish, not onSuccess, and the failure handlers only log.
		  Call<JSONArray> call= apiStores().loadADArray();
		addCalls(call);
		call.enqueue(new RetrofitCallback<JSONArray>() {
			@Override
			public void onFailure(int code, String msg) {
				Log.d("f",msg);
			}

			@Override
			public void onThrowable(Throwable t) {
				Log.d("t",String.valueOf(t.getMessage()));
			}

			@Override
			public void onSuccess(JSONArray model) {
				// commit() writes synchronously, so the first ad's thumb and time are stored when
				// this returns; an empty array would throw at getJSONObject(0).
				SharedPreferences sp = Main.this.getSharedPreferences("ADActivity",MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("ad_thumb",model.getJSONObject(0).getString("ad_thumb"));
				editor.putString("ad_time",model.getJSONObject(0).getString("ad_time"));
				editor.commit();
			}

			@Override
			public void onFinish() {
				Intent intent = new Intent(Main.this.getApplicationContext(), ADActivity.class);
				Main.this.startActivity(intent);
				loadAnimation.stopAnimation();
				Main.this.finish();
			}
		});
	}
}
