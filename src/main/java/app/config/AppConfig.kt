/*
 * Holds compile-time constants for the app: build identifiers, eight cipherKey strings, a run of
 * token strings, a nested KeyConfig group and the analytics event names nested under EventNames.
 * Because each value is a const val, Kotlin inlines it into every caller at compile time, so a
 * changed value reaches a caller only after that caller is rebuilt. The nested interfaces act only
 * as namespaces. Their companion objects carry the constants, which callers reach as
 * AppConfig.KeyConfig.keyA or AppConfig.EventNames.eventAppStart.
 */
package app.config

/**
 * 应用配置常量
 */
object AppConfig {

    // ── 版本 / 构建信息 ──────────────────────────────────────────────

    const val versionTag = "92512531"
    /**
     * Unlike versionTag, this is an Int rather than a String, so callers get it as a number
     * without parsing.
     */
    const val buildCode = 840072350
    const val appSlug = "plazapcon"
    const val appName = "WallpaperPlaza"

    /**
     * The eight cipherKey values are not all the same length, so code that uses them must not
     * assume a fixed size.
     */
    const val cipherKeyA = "UHUf8CX7MLPvcYfy/g7K+nzITCysvMYhloVWPBknTb31"
    const val cipherKeyB = "YIA5ZvYjdchpJNH+WxhhB+pOKTTkh3/7n1ts4XM0S7no"
    const val cipherKeyC = "3uwSg6aBkx1X77caLfoU146hmxHnTYTCAc9ComeLZ9vz"
    const val cipherKeyD = "arEonO6ATx5OPNCXMOllULENtKlT6rdz6O3nTGijljndGO8="
    const val cipherKeyE = "bIhuqmE+YLdY5ajPKgUdfXF6XDHwm5VIXXMG/zL4Dan6"
    const val cipherKeyF = "5s9j8DlFa4970uYhj/BKgbKV4T75eKNNNluGECUnKBZ5nn8="
    const val cipherKeyG = "qUbQJ+i1hLZuX54A3AJ2CAb/xcyQp98jie7uD0iH81YL/9NE874="
    const val cipherKeyH = "vkKI5eZNZnxJLbRUxe9iUm1ilUjY1t9pA7oh23z/n9g="

    /**
     * Most token values are fourteen characters long, but tokenU and tokenAc are shorter, so
     * callers must not rely on a fixed length.
     */
    const val tokenA = "++Sp0fkh7uF4dj"
    const val tokenB = "x7uiezHDHon2NM"
    const val tokenC = "ChbASz4kIMnwBf"
    const val tokenD = "I83xRgNdmIYxSc"
    const val tokenE = "znyI2gboszd01i"
    const val tokenF = "VjeSLveHEUXEOO"
    const val tokenG = "YjlzHERyUHEkRv"
    const val tokenH = "9Qz4cPo8pxCr9J"
    const val tokenI = "cm770M649tAdLT"
    const val tokenJ = "KkuI7/AJDfKnQD"
    const val tokenK = "UsYJcvfvXhSJWB"
    const val tokenL = "A1KuFGMiDRvnF/"
    const val tokenM = "mjifP/N8ZWITvp"
    const val tokenN = "xsGRHS0wnKhrZr"
    const val tokenO = "Y5CAac4C5CIwfD"
    const val tokenP = "31KbyQRYZcAWfd"
    const val tokenQ = "xOfDnivaao2VkV"
    const val tokenR = "CD9yF89cyp2VhK"
    const val tokenS = "wstxRMTkqLaRvj"
    const val tokenT = "Oj+xZnvNxQKjGO"
    /**
     * At seven characters, this is half the usual token length.
     */
    const val tokenU = "xxkouiw"
    const val tokenV = "5R9fOrSRwO0ieI"
    const val tokenW = "U03fUSZNwWnwHN"
    const val tokenX = "1Teq73eHudPScH"
    const val tokenY = "w1mhSRGEPuguDm"
    const val tokenZ = "nlhGj0E8oHgKuW"
    const val tokenAa = "4ex0BgTVUrd4pC"
    const val tokenAb = "nEkSkQ14huv3EU"
    const val tokenAc = "qspnzfputii"

    interface KeyConfig {
        companion object {
            /**
             * These five values have the same fourteen-character form as the tokens above, but
             * they are grouped separately, so callers name them through AppConfig.KeyConfig.
             */
            const val keyA = "2fYKGj9QJU7wZx"
            const val keyB = "5NQxG0SPkjMI2j"
            const val keyC = "dLjNBaE2BAF/Vs"
            const val keyD = "Koo4fZ8bO2vrW+"
            const val keyE = "wWfRoz0sp2dcoJ"
        }
    }

    // ── 事件名称 ─────────────────────────────────────────────────────

    interface EventNames {
        /**
         * These are plain lowercase strings. The list mixes names with an app_ prefix, names with
         * a d_ prefix and a few others, such as test_ad_ecpm_suc and facebook_init.
         */
        companion object {
            const val eventNoticeShow = "app_notice_show"
            const val eventAppStart = "app_start"
            const val eventAppClickStart = "app_click_start"
            const val eventAppHome = "app_home"
            const val eventAppAutoCleaned = "app_auto_cleaned"
            const val eventAppAutoClean = "app_auto_clean"
            const val eventAppAdShow = "app_ad_show"
            const val eventAppAdClick = "app_ad_click"
            const val eventAppNoticeClick = "app_notice_click"
            const val eventAppIconSucceed = "app_icon_succeed"
            const val eventAppDownStart = "app_down_start"
            const val eventAppClean = "app_clean"
            const val eventAppDownEndedSucceed = "app_down_ended_succeed"
            const val eventAppCleaned = "app_cleaned"
            const val eventDAppHome = "d_app_home"
            const val eventDAppUpdateInstalled = "d_app_update_instaled"
            /**
             * This name and several later ones end in an underscore, so any code that compares or
             * builds event names must keep the underscore exactly as written.
             */
            const val eventDAppInnerUpdate = "d_app_inner_update_"
            const val eventDAppFinishedClickFunc = "d_app_finished_click_func_"
            const val eventDAppOuterUpdate = "d_app_outer_update_"
            const val eventDAdPageShow = "d_ad_page_show_"
            const val eventDAdLoad = "d_ad_load_"
            const val eventDHomeClick = "d_home_click_"
            const val eventDPermission = "d_permission_"
            const val eventDAppDebugFlag = "d_app_debug_flag_"
            const val eventDAppNoneAdShow = "d_app_none_adshow"
            const val eventTestAdEcpmSuc = "test_ad_ecpm_suc"
            const val eventFacebookInit = "facebook_init"
            /**
             * Like the d_ prefixed names above, this one also ends in an underscore.
             */
            const val eventAdLoadingProcess = "ad_loading_process_"
        }
    }
}
