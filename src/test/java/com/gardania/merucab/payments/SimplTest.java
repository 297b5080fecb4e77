package com.gardania.merucab.payments;

import static com.gardania.merucab.payments.PaymentsTest.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.wallets.PaymentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** J43: paying Simpl pay-later dues from the Simpl row of the Payments screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SimplTest {
	private static final LocalServer server = ServerSandbox.SERVER;

	@Test
	public void payDuesFromTheSimplRow() throws Exception {
		Rider rider = new Rider().signIn();
		server.chargeSimpl(rider.mobile, 250);
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class)
				.putExtra("From", "MENU").putExtra("request_from", "Payments")).setup().get();
		ViewGroup later = screen.findViewById(R.id.payLaterOption);
		assertTrue(Rider.await(() -> texts(later, new ArrayList<>()).contains("₹250.0")));
		later.getChildAt(0).findViewById(R.id.option).performClick();
		CardsAndDefaultTest.pick("Pay Dues");
		assertTrue(Rider.await(() -> "0".equals(server.walletBalance(rider.mobile, 10)) && texts(later, new ArrayList<>()).contains("₹0.0")
				&& !texts(later, new ArrayList<>()).contains("₹250.0")));
	}
}
