// Stand-in for XAOP (com.xuexiang.xaop): the @Permission advice, called by hand-woven code.
package com.xuexiang.xaop.aspectj;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.xuexiang.xaop.annotation.Permission;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionAspectJ {
    private static final PermissionAspectJ INSTANCE = new PermissionAspectJ();
    private static final int REQUEST_CODE = 0x7e01;

    public static PermissionAspectJ aspectOf() {
        return INSTANCE;
    }

    /** Proceeds when every permission of the groups is granted; otherwise asks for the missing ones. */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {
        Object target = joinPoint.getThis();
        Activity activity = target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
        List<String> missing = new ArrayList<>();
        for (String group : permission.value()) {
            for (String name : permissionsOf(group)) {
                if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
        }
        if (missing.isEmpty()) {
            return joinPoint.proceed();
        }
        // This only asks: XAOP proceeds with the call once the user grants, but nothing here runs
        // the method again, so the call is lost.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return null;
    }

    private static List<String> permissionsOf(String group) {
        switch (group) {
            case "android.permission-group.CAMERA":
                return Collections.singletonList(Manifest.permission.CAMERA);
            case "android.permission-group.STORAGE":
                List<String> storage = new ArrayList<>();
                storage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                storage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return storage;
            default:
                return Collections.singletonList(group);
        }
    }
}
