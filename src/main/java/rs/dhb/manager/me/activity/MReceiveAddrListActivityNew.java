/*
 * Lists a client's receiving addresses from the ADDRLIST extra as plain text rows and, in Choose
 * mode, returns the tapped one to the caller. Rows are built in the same order as the addresses,
 * so the clicked position indexes the list directly.
 */
package rs.dhb.manager.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import java.util.ArrayList;
import java.util.List;

import data.dhb.db.CommonAddress;
import rs.dhb.manager.placeod.activity.MSubmitOrderFragment;

/**
 * 客户的收货地址列表。type 为 AddrListMode.Choose 时点一条地址即返回（结果码 MSubmitOrderFragment.ADDRESS_RESULT，extra "addressmodel"）。
 * extras："type"、"ADDRLIST"（地址列表）；调用方传的 "client_id" 这里不用
 */
public class MReceiveAddrListActivityNew extends DHBActivity {

    public enum AddrListMode {
        Choose
    }

    private AddrListMode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_receive_addr_list);
        // A missing type extra leaves mode null, so taps do nothing and only the back button
        // closes the page.
        mode = (AddrListMode) getIntent().getSerializableExtra("type");
        ArrayList<CommonAddress> addresses = getIntent().getParcelableArrayListExtra("ADDRLIST");
        // A missing list becomes an empty one, so the loop and adapter never see null.
        final List<CommonAddress> list = addresses == null ? new ArrayList<>() : addresses;
        List<String> lines = new ArrayList<>();
        for (CommonAddress address : list) {
            // Example row: contact and phone separated by two spaces, then on a second line the
            // address and its detail joined with no space between.
            lines.add(address.getContact() + "  " + address.getPhone() + "\n" + address.getAddress() + address.getAddress_detail());
        }
        ListView listView = findViewById(R.id.lvReceiveAddr);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mode != AddrListMode.Choose) return;
            Intent data = new Intent();
            data.putExtra("addressmodel", list.get(position));
            setResult(MSubmitOrderFragment.ADDRESS_RESULT, data);
            finish();
        });
        findViewById(R.id.ivReceiveAddrBack).setOnClickListener(v -> finish());
    }
}
