package com.brivelin.v2.biz.flutter

object RouterPath {
    private const val NATIVE_PREFIX = "native://"
    /**
     * Declared before its uses: a const initializer can only read consts declared above it.
     */
    private const val FLUTTER_PREFIX = "flutter://"

    const val OFFLINE_MAP = FLUTTER_PREFIX + "offlineMap"
    const val TEAM_MAIN = FLUTTER_PREFIX + "teamMain"
    const val LIFE_LINE = FLUTTER_PREFIX + "lifeLine"
    const val LIFE_LINE_MANAGER = FLUTTER_PREFIX + "lifeLineManager"
    const val HELP_LIST = FLUTTER_PREFIX + "helpList"
    const val ACTIVE_PWD = FLUTTER_PREFIX + "activePwd"
    const val ACTIVE_MANAGER = FLUTTER_PREFIX + "activeManager"
    const val FEED_BACK = FLUTTER_PREFIX + "feedBack"

    const val WX_LOGIN = FLUTTER_PREFIX + "wx_login"
    const val PHOTO_WALL = FLUTTER_PREFIX + "photoWall"
    const val PHOTO_WALL_DETAIL = FLUTTER_PREFIX + "photoWallDetail"
    const val DEFAULT_PAGE = FLUTTER_PREFIX + "defaultPage"
}
