package com.lorrarix.txz.ui.bean.stock

/**
 *
 * @ Description     股票信息实体类
 */
data class StockData(
    val name: String,
    val symbol: String,
    val currentPrice: String,
    val currency: String, // 币种

    /// 今开=
    val open: Double, // 开盘价
    // 昨收=
    val close: Double, // 收盘价
    // 涨跌=
    val changeVal: Double, // 涨跌值
    // 涨跌幅=
    val changePercent: Double, // 涨跌幅

    val marketCap: String? = null, // 市值

    // 市盈率(TTM)=
    val PeRatio: Double, // 市盈率
    // 成交量=
    val Volume: Long, // 成交量

    // 最高=
    val highest: Double, // 最高价
    // 最低
    val lowest: Double, // 最低价
)
