package app.calnofen.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sender = ActivityResultSender(this)
        // The wallet's own file: disconnect clears it whole, so it must not be the watchlist's.
        val walletController = WalletController(sender, getSharedPreferences("calnofen_wallet", MODE_PRIVATE))
        setContent { CalnoFenApp(walletController) }
    }
}
