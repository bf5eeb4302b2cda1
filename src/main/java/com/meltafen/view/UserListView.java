/*
 * Lists up to ten saved accounts, selected through UserModel where RegType equals the Platform
 * user type index. Choosing a row returns its user name and password to the callback and closes
 * the panel. Deleting a row removes it from storage as well. Deleting the last row reports empty
 * strings and closes the panel.
 */
package com.meltafen.view;

import android.content.Context;
import android.widget.ListView;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.model.EnumDT;
import com.meltafen.model.UserModel;
import com.meltafen.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class UserListView extends SDKBaseView {

    private GMInterface.UserListCallback mCallback;
    private UserListAdapter mUserListAdapter;
    /**
     * Shadows the base class field of the same name; both are set to the same context.
     */
    private Context mContext;

    public UserListView(final Context context, final GMInterface.UserListCallback _cb) {
        // Outside touches close this panel.
        super(context, "sdk_userlistview", true, true, true);
        super.show();
        mContext = context;
        mCallback = _cb;
        InitControl();
    }

    private void InitControl() {
        final UserModel userModel = new UserModel(mContext);
        final List<Map<String, Object>> userList = userModel
                .field("UserName,Password")
                .where("RegType", EnumDT.ENUserType.Platform.index)
                .limit(10)
                .select();
        ListView mlv = ((ListView) _view.findViewById(Res.Id(mContext, "listviewdata")));
        mUserListAdapter = new UserListAdapter(userList, new UserListAdapter.OnClickListener() {
            @Override
            public void onDelClick(int pos, Map<String, Object> map) {
                String username = MapUtil.getString(map, "UserName");
                userModel.where("UserName", username).del();
                // The adapter has already removed the row by this point, so the count reflects
                // only the remaining entries.
                if (mUserListAdapter.getCount() == 0) {
                    mCallback.onSuccess("", "");
                    close();
                }
            }

            @Override
            public void onItemClick(int pos, Map<String, Object> map) {
                mCallback.onSuccess(MapUtil.getString(map, "UserName"), MapUtil.getString(map, "Password"));
                close();
            }
        });
        mlv.setAdapter(mUserListAdapter);
    }
}
