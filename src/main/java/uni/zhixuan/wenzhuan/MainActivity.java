/*
 * Main screen that hosts three fragment pages in a ViewPager2, driven by a bottom navigation bar,
 * and runs a self-update flow. onCreate wires the pager and the navigation bar, asks for location
 * and storage permissions, and asks the server for the latest version. When the server's version
 * is newer than the installed one, its download address goes into url and a popup offers the
 * update. Confirming checks the unknown-sources install permission and sends the user to system
 * settings if it is missing. The package is then downloaded and the file is handed to the system
 * installer. The field url is the state shared by the version query, the storage permission
 * callback, the return from settings and the download.
 */
package uni.zhixuan.wenzhuan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.permissionx.guolindev.PermissionX;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.adapter.HomePageFragmentPagerAdapter;
import uni.zhixuan.wenzhuan.entity.Version;
import uni.zhixuan.wenzhuan.fragment.HomeFragment;
import uni.zhixuan.wenzhuan.fragment.InviteFragment;
import uni.zhixuan.wenzhuan.fragment.MyFragment;
import uni.zhixuan.wenzhuan.util.CommonUtils;
import uni.zhixuan.wenzhuan.util.DownloadListener;
import uni.zhixuan.wenzhuan.util.DownloadUtil;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;
import uni.zhixuan.wenzhuan.util.VersionNumber;

public class MainActivity extends AppCompatActivity {
    /**
     * Identifies the return from the unknown-sources settings screen in onActivityResult, which
     * then starts the download.
     */
    private static final int INSTALL_PERMISSION_CODE = 3;
    private ViewPager2 mVpMain;//主页面
    private BottomNavigationView mBNV;//底部导航栏
    private List<Fragment> fragmentList;//主页面
    private HomePageFragmentPagerAdapter homePageFragmentPagerAdapter;
    /**
     * Download address of the newer package; it stays null until queryUpdate finds a newer
     * version, and downLoadApk reads it.
     */
    private String url;
    /**
     * Kept as a field so the cancel lambda can dismiss the popup it belongs to.
     */
    BasePopupView popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        //百度初始化
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        // Location is requested with code 0 when not yet granted; the pages are set up whatever
        // the answer.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }

        mVpMain = findViewById(R.id.vp_main);
        mBNV = findViewById(R.id.nav_view);
        fragmentList = new ArrayList<>();
        HomeFragment homeFragment = new HomeFragment();
        InviteFragment inviteFragment = new InviteFragment();
        MyFragment myFragment = new MyFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(inviteFragment);
        fragmentList.add(myFragment);
        // The order of the fragments here fixes page indices 0, 1 and 2, which the navigation
        // listener and the page callback both rely on.
        homePageFragmentPagerAdapter = new HomePageFragmentPagerAdapter(this, fragmentList);
        mVpMain.setAdapter(homePageFragmentPagerAdapter);
        // Maps each menu id to its page index; an id that matches none leaves the page unchanged.
        mBNV.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                int id = menuItem.getItemId();

                if (id == R.id.navigation_home) {

                    mVpMain.setCurrentItem(0);

                }
                if (id == R.id.navigation_invite) {

                    mVpMain.setCurrentItem(1);

                }
                if (id == R.id.navigation_my) {

                    mVpMain.setCurrentItem(2);

                }

                // Returning false tells the navigation bar not to mark the item itself; the page
                // callback below sets the checked item instead, so both paths end in the same
                // highlight.
                return false;
            }
        });

        mVpMain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);

                // Assumes the menu items are in the same order as the fragment list, so position 1
                // checks the second menu item.
                mBNV.getMenu().getItem(position).setChecked(true);

            }
        });

        // Swiping is turned off, so pages change only through the navigation bar.
        mVpMain.setUserInputEnabled(false);
        // The storage callback fires only after the user answers, and by then the update query may
        // already have filled url.
        checkPermission();
        queryUpdate();
    }

    private void queryUpdate() {
        // Read once before the request, so the callback compares the server's version against the
        // installed version.
        final String localVersion = CommonUtils.getAppVersion(MainActivity.this);
        RetrofitUtils.getService(HttpService.class).findVersion().enqueue(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                if (response.body() != null && !TextUtils.isEmpty(response.body().getData().getVersion())) {
                    String version = response.body().getData().getVersion();
                    // A negative compareTo result means the installed version orders before the
                    // server's; an equal or later installed version shows nothing.
                    if (new VersionNumber(localVersion).compareTo(new VersionNumber(version)) < 0) {
                        // The address is stored before the popup, so both the confirm action and a
                        // later storage permission callback can download it.
                        url = response.body().getData().getUrl();
                        showUpdatePop();
                    }
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {

            }
        });
    }

    private void showUpdatePop() {
        popupView = new XPopup.Builder(MainActivity.this)
                .isDestroyOnDismiss(true)
                .asConfirm("版本更新", "有新版本！",
                        "取消", "确定",
                        () -> {
                            // Below Android 8.0 there is no per-app install permission, so the
                            // flag stays true and the download starts at once.
                            boolean haveInstallPermission = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                            }


                            if (!haveInstallPermission) {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                //注意这个是8.0新API
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // The user comes back through onActivityResult, which starts the
                                // download whatever they chose in settings.
                                startActivityForResult(intent, INSTALL_PERMISSION_CODE);
                            } else {
                                downLoadApk();
                            }
                        }, () -> {
                    popupView.dismiss();
                }, false);
        popupView.show();
    }

    private void checkPermission() {
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .request((allGranted, grantedList, deniedList) -> {
                    // Both storage permissions must be granted and an update address must already
                    // be known; otherwise this callback does nothing and the popup remains the way
                    // to download.
                    if (allGranted && !TextUtils.isEmpty(url)) {
                        downLoadApk();
                    }
                });
    }

    private void downLoadApk() {
        // Progress and failures are only logged; a finished download goes straight to installApk
        // with the saved file path.
        DownloadUtil.download(MainActivity.this, url, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                Log.d("Download", "下载进度: " + progress);
            }

            @Override
            public void onFinish(String path) {
                Log.d("Download", "路径: " + path);
                installApk(path);
            }

            @Override
            public void onFail(String errorInfo) {
                Log.d("Download", "错误信息: " + errorInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the settings screen starts the
        // download.
        if (requestCode == INSTALL_PERMISSION_CODE) {
            downLoadApk();
        }
    }


    private void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 the file is shared through a content URI; the authority built from the
        // package name plus ".FileProvider" must equal the provider authority declared in the
        // manifest, or getUriForFile throws.
        File apkFile = new File(path);

        // NEW_TASK lets the installer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".FileProvider", apkFile);
            //安装包路径
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before Android 7.0 a plain file URI is handed to the installer directly.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // Opens the system package installer on the downloaded file.
        startActivity(intent);
    }
}
