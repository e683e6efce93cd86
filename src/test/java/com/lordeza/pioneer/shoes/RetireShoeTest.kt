package com.lordeza.pioneer.shoes

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.GlobalVar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RetireShoeTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        BackendStub.createUser(USER_ID, "shoes@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"shoes@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun retiredShoeLeavesTheListForTheRetiredList() {
        listOf("Daily" to true, "Old pair" to false).forEach { (nickname, default) ->
            Fuel.post("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/apparel").header("Authorization", "Bearer: ${GlobalVar.userToken}")
                .jsonBody("""{"nickname":"$nickname","apparel_model":{"brand":"Trail Co","name":"Ridge 2","type":"shoe","revision":""},
                    "size":{"primary":"10","secondary":"0","region":"us"},"additional_distance":0,"distance_limit":800000,
                    "retired":false,"default":$default}""").responseJson().third.get()
        }
        val shoes = Robolectric.buildActivity(ShoesActivity::class.java).setup().get()
        val list = shoes.findViewById<RecyclerView>(R.id.shoeRecyclerView)
        fun listed() = (list.adapter as DefaultAdapter).currentList.map { (it as ShoeAdapterItem).shoe.nickname }
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }

        // Long-press the second (not default) shoe, then "retire" in its menu.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idleUntil { shoes.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = shoes.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        menu.adapter.onClickListener!!(menu.items.single { it.itemObject == ShoeMenuOption.RETIRE })
        idleUntil { listed() == listOf("Daily") }
        assertEquals(listOf("Daily"), listed())

        shoes.findViewById<View>(R.id.retiredShoesRow).performClick()
        val retired = Robolectric.buildActivity(RetiredShoesActivity::class.java, shadowOf(shoes).nextStartedActivity).setup().get()
        val retiredList = retired.findViewById<RecyclerView>(R.id.shoeRecyclerView)
        idleUntil { retiredList.adapter?.itemCount == 1 }
        assertEquals(listOf("Old pair"), (retiredList.adapter as DefaultAdapter).currentList.map { (it as ShoeAdapterItem).shoe.nickname })
    }

    @Test
    fun retiringTheOnlyShoeWhichIsTheDefaultShowsNoShoes() {
        Fuel.post("${App.lordezaApiUri}/b/api/v1/users/$USER_ID/apparel").header("Authorization", "Bearer: ${GlobalVar.userToken}")
            .jsonBody("""{"nickname":"Daily","apparel_model":{"brand":"Trail Co","name":"Ridge 2","type":"shoe","revision":""},
                "size":{"primary":"10","secondary":"0","region":"us"},"additional_distance":0,"distance_limit":800000,
                "retired":false,"default":true}""").responseJson().third.get()
        val shoes = Robolectric.buildActivity(ShoesActivity::class.java).setup().get()
        val list = shoes.findViewById<RecyclerView>(R.id.shoeRecyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }

        // Long-press the default shoe: its menu offers "retire"; once retired, the list says there are no shoes.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idleUntil { shoes.supportFragmentManager.fragments.any { it is DefaultBottomSheetFragment } }
        val menu = shoes.supportFragmentManager.fragments.filterIsInstance<DefaultBottomSheetFragment>().single()
        assertEquals(listOf(ShoeMenuOption.RETIRE), menu.items.map { it.itemObject })
        menu.adapter.onClickListener!!(menu.items.single())
        idleUntil { (list.adapter as DefaultAdapter).currentList.isEmpty() }
        assertEquals(View.VISIBLE, shoes.findViewById<View>(R.id.noShoesLabel).visibility)
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private companion object {
        const val USER_ID = "44444444-5555-6666-7777-888888888888"
    }
}
