/*
 * Binds a list of shoes into rows. Each row shows a check mark on the default shoe, the name and
 * nickname, and the distance used against its limit, in miles or kilometres. The mileage text
 * turns yellow or red as the shoe nears or passes its limit. A long press opens a context menu
 * whose choices depend on whether the shoe is retired. A tap reports the row position to the
 * supplied click callback. Only the first row shows the header, and the last row's divider is not
 * inset.
 */
package com.lordeza.pioneer.shoes

import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.mapboxsdk.Mapbox
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.getFullName
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import kotlin.math.roundToInt

class ShoeAdapter(var shoes: List<Apparel>, val unit: String, private val itemClickListener: (Int) -> Unit): RecyclerView.Adapter<ShoeAdapter.ShoeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoeViewHolder {
        return ShoeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shoe, parent, false))
    }

    override fun onBindViewHolder(holder: ShoeViewHolder, position: Int) {
        val shoe = shoes[position]
        holder.view.findViewById<ImageView>(R.id.checkImage).setColorFilter(ColorUtil.getColor(R.color.colorBlue))
        holder.view.findViewById<ImageView>(R.id.checkImage).visibility = if (shoe.default) View.VISIBLE else View.GONE
        // Retired shoes get restore (id 1) and delete (id 2). Active shoes get retire (id 0) and,
        // unless already default, make default (id 3). Each item's order field carries the row
        // position.
        holder.view.setOnCreateContextMenuListener(object : View.OnCreateContextMenuListener {
            override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
                if (shoe.retired) {
                    menu.add(0, 1, position, Mapbox.getApplicationContext().getString(R.string.action_restore))
                    menu.add(0, 2, position, Mapbox.getApplicationContext().getString(R.string.action_delete))
                } else {
                    menu.add(0, 0, position, Mapbox.getApplicationContext().getString(R.string.action_retire))
                    if (!shoe.default) {
                        menu.add(0, 3, position, Mapbox.getApplicationContext().getString(R.string.action_make_default))
                    }
                }
            }
        })
        holder.view.setOnClickListener { itemClickListener.invoke(position) }

        holder.view.findViewById<TextView>(R.id.name).text = shoe.model.getFullName()

        if (shoe.nickname.isNotEmpty()) {
            holder.view.findViewById<TextView>(R.id.nickname).text = shoe.nickname
        } else {
            holder.view.findViewById<TextView>(R.id.nickname).text =
                shoe.model.getFullName()
        }

        // The unit read from preferences here is what decides the display, not the adapter's unit
        // property.
        val unit = App.prefs.getString("user_unit", "feet") ?: "feet";
        // Distances are stored in metres. For any unit other than "feet" they are divided by 1000,
        // so 400000 m shows as 400 km.
        val totalDistance = if (unit == "feet") {(Util.metersToMiles(shoe.getTotalDistance()))} else {(shoe.getTotalDistance())/1000};
        val distanceLimit = if (unit == "feet") {(Util.metersToMiles(shoe.distanceLimit))} else {(shoe.distanceLimit)/1000};
        val unitDisplay = if (unit == "feet") {"mi"} else {"km"};

        holder.view.findViewById<TextView>(R.id.mileage).text =
            "${totalDistance.roundToInt()} $unitDisplay / " +
                    "${distanceLimit.roundToInt()} $unitDisplay"
        // Red once the total passes the limit. Yellow within 80000 m of it: with a limit of 800000
        // m, a total of 750000 m is yellow. Otherwise the secondary text colour is used.
        holder.view.findViewById<TextView>(R.id.mileage).setTextColor(when {
            (shoe.getTotalDistance() > shoe.distanceLimit) -> ColorUtil.getColor(R.color.colorRed)
            (shoe.getTotalDistance() > shoe.distanceLimit - 80000) -> ColorUtil.getColor(R.color.colorYellow)
            else -> ColorUtil.getColor(R.color.colorTextSecondary)
        })

        // Only position 0 shows the header.
        holder.view.findViewById<View>(R.id.header).visibility = if (position == 0) View.VISIBLE else View.GONE
        val itemTopMargin = (16 * DrawUtil.scaleFactor).roundToInt()
        val dividerLayoutParams = holder.view.findViewById<View>(R.id.divider).layoutParams as ViewGroup.MarginLayoutParams
        // Every divider except the last row's is inset by 16 scaled by DrawUtil.scaleFactor. The
        // last one spans the full width.
        dividerLayoutParams.marginStart = if (position != shoes.lastIndex) itemTopMargin else 0
        holder.view.findViewById<View>(R.id.divider).layoutParams = dividerLayoutParams
    }

    override fun getItemCount(): Int {
        return shoes.size
    }

    class ShoeViewHolder(val view: View): RecyclerView.ViewHolder(view)
}
