/*
 * Tests the address list, the add and edit form, and the region picker against the seeded user's
 * addresses held by ShopServer. The tests read those addresses through the Shop helpers this class
 * extends. They add a second address over the server and toggle the default between rows. They
 * delete through the confirmation dialog, add through the form with its field checks and the
 * three-level picker, and edit the existing address. openList sets the list and rows fields that
 * the test bodies then use.
 */
package com.ixletix.mall.order;

import static com.ixletix.mall.order.Shop.row;
import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.me.ChooseAddressActivity;
import com.ixletix.mall.ui.order.AddAddressActivity;
import com.ixletix.mall.ui.order.AddressListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(MallTestRunner.class)
public class AddressTest extends Shop {

    private AddressListActivity list;
    private ListView rows;

    /** The address list as the Me tab opens it (no pick index), once it shows the given number of rows. */
    private void openList(int count) {
        // The intent carries no extras, so the list works as a manager rather than a picker;
        // tapping a row must not finish it.
        list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        rows = list.findViewById(R.id.address_listview);
        TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
    }

    private static int isDefault(int index) {
        // The store may hold the flag as any numeric type, so it is read through Number.
        return ((Number) Shop.addresses().get(index).get("isDefault")).intValue();
    }

    @Test
    public void setsAndClearsTheDefaultAndDeletesAfterTheDialog() {
        // The address is added directly over the server, so the list opens with two rows.
        Shop.post("deliveryAddr/add", "deliveryName", "小红", "deliveryPhone", "13900139000", "locProvince", 330000,
                "locCity", 330100, "locArea", 330106, "address", "文三路1号");
        openList(2);
        assertEquals("浙江省杭州市西湖区文三路1号", text(row(rows, 1), R.id.item_address_info));

        // Tapping a row's selector makes it the default and takes the flag from the first address.
        // Tapping it again clears it.
        row(rows, 1).findViewById(R.id.item_selected_view).performClick();
        TestSupport.await(() -> isDefault(1) == 1);
        assertEquals(0, isDefault(0));
        row(rows, 1).findViewById(R.id.item_selected_view).performClick();
        TestSupport.await(() -> isDefault(1) == 0);

        rows.performItemClick(row(rows, 0), 0, 0);
        // With no pick index, choosing a row must leave the list open.
        assertFalse(list.isFinishing());

        row(rows, 0).findViewById(R.id.delete_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除该地址吗？", text(dialog, R.id.delete_title_text));
        dialog.findViewById(R.id.delete_confirm_text).performClick();
        // The count drops only once the server has deleted the row. The address left is the one
        // added above.
        TestSupport.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("小红", text(row(rows, 0), R.id.item_contact_info));
        assertEquals(1, Shop.addresses().size());
        assertEquals("小红", Shop.addresses().get(0).get("deliveryName"));
    }

    private static void click(ListView choices, String name) {
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (name.equals(choices.getAdapter().getItem(i))) {
                // The match is made on the adapter's items rather than the drawn children, so no
                // row view is passed with the click.
                choices.performItemClick(null, i, i);
                return;
            }
        }
        // The failure names the option that was missing.
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void addingRefusesEmptyFieldsTakesTheRegionFromThePickerAndSaves() {
        openList(1);
        list.findViewById(R.id.address_create_txt).performClick();
        ActivityController<AddAddressActivity> form = TestSupport.follow(list, AddAddressActivity.class);
        Activity add = form.get();
        // Each save with a field missing toasts the first empty one, in this order: name, phone,
        // region, detailed address.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_contact_input)).setText("小刚");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_phone_input)).setText("13700137000");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.address_add_input).performClick();
        Activity picker = TestSupport.follow(add, ChooseAddressActivity.class).get();
        click(picker.findViewById(R.id.list_view), "浙江省");
        // Each click opens a new picker for the next level, which follow builds.
        picker = TestSupport.follow(picker, ChooseAddressActivity.class).get();
        click(picker.findViewById(R.id.list_view), "杭州市");
        picker = TestSupport.follow(picker, ChooseAddressActivity.class).get();
        click(picker.findViewById(R.id.list_view), "西湖区");
        // AddAddressActivity is singleTask: Android hands the picker's intent to the open form
        form.newIntent(org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity());
        // The form shows the three chosen names separated by spaces.
        assertEquals("浙江省 杭州市 西湖区", text(add, R.id.address_add_input));

        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_detail_input)).setText("文三路1号");
        add.findViewById(R.id.save_btn).performClick();
        // The form finishes only after a save succeeds, so this wait also proves the save went
        // through.
        TestSupport.await(add::isFinishing);
        Map<String, Object> saved = Shop.addresses().get(1);
        assertEquals("小刚", saved.get("deliveryName"));
        assertEquals("13700137000", saved.get("deliveryPhone"));
        // The code is compared as text, since its numeric type in the store may vary.
        assertEquals("330106", String.valueOf(saved.get("locArea")));
        assertEquals("文三路1号", saved.get("address"));
        // A new address starts out as not the default.
        assertEquals(0, isDefault(1));
    }

    @Test
    public void editingPrefillsTheFormAndModifiesTheAddress() {
        openList(1);
        row(rows, 0).findViewById(R.id.edit_text).performClick();
        Activity edit = TestSupport.follow(list, AddAddressActivity.class).get();
        assertEquals("小明", text(edit, R.id.address_contact_input));
        // The form is prefilled from the row: contact, region names and detailed address.
        assertEquals("北京市 北京市 朝阳区", text(edit, R.id.address_add_input));
        assertEquals("建国路88号", text(edit, R.id.address_detail_input));

        ((EditText) edit.findViewById(R.id.address_detail_input)).setText("建国路99号");
        edit.findViewById(R.id.save_btn).performClick();
        TestSupport.await(edit::isFinishing);
        assertEquals(1, Shop.addresses().size());
        assertEquals("建国路99号", Shop.addresses().get(0).get("address"));
        // The region stays as it was, since only the detailed address changed.
        assertEquals("110105", String.valueOf(Shop.addresses().get(0).get("locArea")));
        // Editing must keep the address as the default.
        assertEquals(1, isDefault(0));
    }
}
