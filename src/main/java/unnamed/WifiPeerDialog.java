/*
 * Shows the local device's avatar and account name, the current network name, and four fixed peer
 * slots. The slots are filled from MessageSender's peer list; unused slots get a greyed
 * placeholder image. The network name is the Wi-Fi SSID when connected, otherwise the hotspot
 * name. Each show() re-reads the name before calling super.show(), so on the first show the value
 * is ready when onCreate runs. On later shows, show() updates the label and the slots directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.transfer.widget.CircleImageView;

import java.util.ArrayList;

/**
 * Dialog for current WIFI connections
 */
public final class WifiPeerDialog extends BaseDialog {
  /**
   * Exactly four slots; peers past the fourth are not shown.
   */
  private int[] avatarIds = {R.id.account_dev1, R.id.account_dev2, R.id.account_dev3, R.id.account_dev4};
  /**
   * View holders cached by slot id so each slot's views are looked up only once.
   */
  private SparseArray<ItemHolder> itemViews = new SparseArray<>();
  private Bitmap placeholderBitmap;
  private String ssid;
  private TextView ssidView;

  private final WifiManager wifiManager;
  private final MessageSender peerManager = MessageSender.getInstance();

  /**
   * Creates a {@link WifiPeerDialog} with the arguments supplied.
   *
   * @param context Context
   */
  public WifiPeerDialog(Context context) {
    super(context);
    this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_wifi_peers);
    final Context context = getContext();
    // Placeholder image for empty slots, built once per onCreate.
    this.placeholderBitmap = UiUtils.tintBitmap(context, R.drawable.ic_empty_device, Color.parseColor("#80444444"));

    final ImageView avatar = (ImageView) this.findViewById(R.id.account_wlan);
    avatar.setImageResource(AvatarUtil.getAvatarRes(context));
    ((TextView) this.findViewById(R.id.account_name)).setText(AvatarUtil.getAccountName(context));
    this.ssidView = (TextView) this.findViewById(2131624888);

    // On the first show, updateSsid() has already run before super.show() triggers onCreate.
    if (!TextUtils.isEmpty(this.ssid)) {
      this.ssidView.setText(this.ssid);
    }

    refreshItems();
  }

  @Override
  public final void show() {
    updateSsid();
    // ssidView is null until onCreate has run, and onCreate then sets the label itself.
    if (this.ssidView != null) {
      this.ssidView.setText(this.ssid);
      refreshItems();
    }
    super.show();
  }

  private void updateSsid() {
    String ssid = "";
    if (WifiUtil.isConnected(this.wifiManager)) {
      ssid = WifiUtil.getSsid(this.wifiManager);
    } else {
      ssid = NetworkUtil.getHotspotName(this.getContext());
    }
    // A null name becomes an empty string, so the label is never set to null.
    this.ssid = ssid == null ? "" : ssid;
  }

  public final void refreshItems() {
    // Example: with two peers, slots 1 and 2 show those peers and slots 3 and 4 show the
    // placeholder.
    final ArrayList<DeviceInfo> devices = this.peerManager.peers;
    final int count = devices.size();
    final int length = this.avatarIds.length;
    for (int i = 0; i < length; i++) {
      if (i < count) {
        final DeviceInfo account = devices.get(i);
        bindItem(this.avatarIds[i], account);
      } else {
        bindItem(this.avatarIds[i], null);
      }
    }
  }

  private void bindItem(int resId, DeviceInfo account) {
    // The holder is created on first use and reused afterwards.
    ItemHolder itemHolder = this.itemViews.get(resId);
    if (itemHolder == null) {
      View itemView = this.findViewById(resId);
      itemHolder = new ItemHolder(itemView);
      this.itemViews.put(resId, itemHolder);
    }

    final CircleImageView avatarView = itemHolder.avatar;
    if (account != null) {
      // The circle stroke is on only for a real peer and off for the placeholder.
      avatarView.setEnableCircleStroke(true);
      avatarView.setImageResource(AvatarUtil.getAvatarResId(account.avatarId));
      itemHolder.nameView.setText(account.name);
    } else {
      avatarView.setEnableCircleStroke(false);
      avatarView.setImageBitmap(this.placeholderBitmap);
      itemHolder.nameView.setText(R.string.empty_device_name);
    }
  }

  final class ItemHolder {
    public CircleImageView avatar;
    public TextView nameView;

    public ItemHolder(View itemView) {
      this.avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
      this.nameView = (TextView) itemView.findViewById(R.id.account_nick);
    }
  }
}
