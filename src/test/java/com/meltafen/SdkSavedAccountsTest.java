package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.EnumDT;
import com.meltafen.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;



/** Saved accounts kept in SQLite: the newest fills the login screen; listed, picked, deleted. */
@RunWith(AppTestRunner.class)
public class SdkSavedAccountsTest {

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        Activity activity = SdkScreens.start();
        for (String name : new String[]{"first01", "second02"}) {
            UserModel user = new UserModel(activity);
            user.UserId = name;
            user.UserName = name;
            user.Password = "pw-" + name;
            user.UserKey = "k-" + name;
            user.RegType = EnumDT.ENUserType.Platform.index;
            user.save();
            Thread.sleep(1100); // updateTime counts seconds
        }
        assertEquals(2, new UserModel(activity).whereIn("UserName", new String[]{"first01", "second02"}).count());
        SDKApp.Login(activity, true, (userId, sign, type) -> { });
        // The newest saved account fills the login screen.
        assertEquals("second02", ((EditText) SdkScreens.await(activity, "txtusername", 5000)).getText().toString());
        SdkScreens.click(activity, "btnmoreuser");
        ListView list = SdkScreens.await(activity, "listviewdata", 5000);
        assertEquals(2, list.getAdapter().getCount());
        int del = activity.getResources().getIdentifier("btnDel", "id", activity.getPackageName());
        int name = activity.getResources().getIdentifier("txtitemusername", "id", activity.getPackageName());
        list.getAdapter().getView(1, null, list).findViewById(del).performClick();
        assertEquals(1, new UserModel(activity).where("RegType", EnumDT.ENUserType.Platform.index).count());
        TextView left = list.getAdapter().getView(0, null, list).findViewById(name);
        String kept = left.getText().toString();
        left.performClick();
        assertTrue(AppTestRunner.await(() -> SdkScreens.find(activity, "listviewdata") == null, 3000));
        assertEquals(kept, ((EditText) SdkScreens.find(activity, "txtusername")).getText().toString());
        assertEquals("pw-" + kept, ((EditText) SdkScreens.find(activity, "txtpassword")).getText().toString());
    }
}
