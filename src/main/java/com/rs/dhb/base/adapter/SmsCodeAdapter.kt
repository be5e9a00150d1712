/*
 * Shows one cell per entry of codes, with one digit per cell. The list is read again on every
 * bind, so a change to it shows only once the adapter is notified.
 */
package com.rs.dhb.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R

/**
 * 短信验证码的格子：每格一位数字，-1 表示尚未输入（空格子）
 */
class SmsCodeAdapter(private val context: Context, private val codes: List<Int>) :
    RecyclerView.Adapter<SmsCodeAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCode: TextView = view.findViewById(R.id.tvCode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_sms_code, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val code = codes[position]
        // Any negative value, not just -1, shows an empty cell. For example, [1, -1] shows "1" and
        // a blank cell.
        holder.tvCode.text = if (code < 0) "" else code.toString()
    }

    override fun getItemCount(): Int = codes.size
}
