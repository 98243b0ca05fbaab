/*
 * Part of the stand-in server (see SixfootServer): group travel posts ("huodong": a planned trip
 * others can apply to join; IServicePlace, read by TravelGroupActivity, TravelDetailNewActivity,
 * PublicTravelActivity, TeammateForAdminActivity, RequestAddTeamActivity, ReginonActivity,
 * HobbyTypeActivity, TeammateActivity, SendPicForTravelDetailActivity). Posts, members, discussion and
 * album (pictures the team uploads) are what users create here. The
 * interest tags and the regions a post starts from and is filed under are the server's own lists
 * (TravelRoutes.data(store): the tags below, the provinces and cities of China with their GB/T 2260 codes).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonParser
import java.util.WeakHashMap

object TravelRoutes {

    class Travel(val id: Long, val authorId: Long) {
        var title = ""
        var desc = ""
        /** Seconds. */
        var begin = 0L
        var end = 0L
        var destIds: List<Int> = emptyList()
        var tagIds: List<Int> = emptyList()
        var tripIds: List<Long> = emptyList()
        /** The place as the organizer named it (dest_cus), the budget and the start place's region id (yuebanlib's form). */
        var destCus = ""
        var budget = ""
        var startPlace = 0
        /** False for a preview (the editor's 预览): kept out of the lists until api/v3/huodong/{id}/publish/. */
        var published = true
        /** user id -> member; the author is not one. */
        val members = LinkedHashMap<Long, Member>()
        val discussion = ArrayList<Discuss>()
        val album = ArrayList<Photo>()
    }

    class Member(val userId: Long, val appliedAt: Long) {
        /** 0 waiting for the author, 1 accepted. */
        var status = 0
        var auditedAt = 0L
    }

    class Discuss(val id: Long, val authorId: Long, val replyTo: Long?, val content: String, val time: Long)

    class Photo(val id: Long, val uploaderId: Long, val url: String, val time: Long) {
        var title = ""
        var desc = ""
        var place = ""
        var lat = ""
        var lon = ""
        var alt = ""
    }

    class Region(val id: Int, val name: String, val sub: List<Pair<Int, String>>)

    class Data {
        val travels = LinkedHashMap<Long, Travel>()
        /** The interest tags (id, name) posts pick from. */
        val tags = arrayListOf(1 to "摩旅", 2 to "徒步", 3 to "登山", 4 to "骑行", 5 to "自驾", 6 to "观光", 7 to "滑雪", 8 to "跑步")
        /** Provinces with their cities, the places posts start from and go to. */
        val regions = CHINA.trim().lines().mapTo(ArrayList()) { line ->
            val province = line.trim().substringBefore(' ').toInt()
            Region(province * 10000, line.substringBefore(':').trim().substringAfter(' '),
                line.substringAfter(':').trim().split(' ').chunked(2).map { (city, name) -> province * 10000 + city.toInt() * 100 to name })
        }
        private var nextTravelId = 1L
        private var nextDiscussId = 1L
        private var nextPhotoId = 1L

        fun newTravel(author: Long): Travel = Travel(nextTravelId++, author).also { travels[it.id] = it }
        fun newDiscuss(author: Long, replyTo: Long?, content: String, time: Long) = Discuss(nextDiscussId++, author, replyTo, content, time)
        fun newPhoto(uploader: Long, url: String, time: Long) = Photo(nextPhotoId++, uploader, url, time)
        fun cityName(id: Int): String? = regions.firstOrNull { it.id == id }?.name
            ?: regions.firstNotNullOfOrNull { region -> region.sub.firstOrNull { it.first == id }?.second }
    }

    /** The provinces of China (first two digits of the code) and their cities (next two): "11 北京市: 01 北京市". */
    private const val CHINA = """
        11 北京市: 01 北京市
        12 天津市: 01 天津市
        13 河北省: 01 石家庄市 02 唐山市 03 秦皇岛市 04 邯郸市 05 邢台市 06 保定市 07 张家口市 08 承德市 09 沧州市 10 廊坊市 11 衡水市
        14 山西省: 01 太原市 02 大同市 03 阳泉市 04 长治市 05 晋城市 06 朔州市 07 晋中市 08 运城市 09 忻州市 10 临汾市 11 吕梁市
        15 内蒙古自治区: 01 呼和浩特市 02 包头市 03 乌海市 04 赤峰市 05 通辽市 06 鄂尔多斯市 07 呼伦贝尔市 08 巴彦淖尔市 09 乌兰察布市 22 兴安盟 25 锡林郭勒盟 29 阿拉善盟
        21 辽宁省: 01 沈阳市 02 大连市 03 鞍山市 04 抚顺市 05 本溪市 06 丹东市 07 锦州市 08 营口市 09 阜新市 10 辽阳市 11 盘锦市 12 铁岭市 13 朝阳市 14 葫芦岛市
        22 吉林省: 01 长春市 02 吉林市 03 四平市 04 辽源市 05 通化市 06 白山市 07 松原市 08 白城市 24 延边朝鲜族自治州
        23 黑龙江省: 01 哈尔滨市 02 齐齐哈尔市 03 鸡西市 04 鹤岗市 05 双鸭山市 06 大庆市 07 伊春市 08 佳木斯市 09 七台河市 10 牡丹江市 11 黑河市 12 绥化市 27 大兴安岭地区
        31 上海市: 01 上海市
        32 江苏省: 01 南京市 02 无锡市 03 徐州市 04 常州市 05 苏州市 06 南通市 07 连云港市 08 淮安市 09 盐城市 10 扬州市 11 镇江市 12 泰州市 13 宿迁市
        33 浙江省: 01 杭州市 02 宁波市 03 温州市 04 嘉兴市 05 湖州市 06 绍兴市 07 金华市 08 衢州市 09 舟山市 10 台州市 11 丽水市
        34 安徽省: 01 合肥市 02 芜湖市 03 蚌埠市 04 淮南市 05 马鞍山市 06 淮北市 07 铜陵市 08 安庆市 10 黄山市 11 滁州市 12 阜阳市 13 宿州市 15 六安市 16 亳州市 17 池州市 18 宣城市
        35 福建省: 01 福州市 02 厦门市 03 莆田市 04 三明市 05 泉州市 06 漳州市 07 南平市 08 龙岩市 09 宁德市
        36 江西省: 01 南昌市 02 景德镇市 03 萍乡市 04 九江市 05 新余市 06 鹰潭市 07 赣州市 08 吉安市 09 宜春市 10 抚州市 11 上饶市
        37 山东省: 01 济南市 02 青岛市 03 淄博市 04 枣庄市 05 东营市 06 烟台市 07 潍坊市 08 济宁市 09 泰安市 10 威海市 11 日照市 13 临沂市 14 德州市 15 聊城市 16 滨州市 17 菏泽市
        41 河南省: 01 郑州市 02 开封市 03 洛阳市 04 平顶山市 05 安阳市 06 鹤壁市 07 新乡市 08 焦作市 09 濮阳市 10 许昌市 11 漯河市 12 三门峡市 13 南阳市 14 商丘市 15 信阳市 16 周口市 17 驻马店市
        42 湖北省: 01 武汉市 02 黄石市 03 十堰市 05 宜昌市 06 襄阳市 07 鄂州市 08 荆门市 09 孝感市 10 荆州市 11 黄冈市 12 咸宁市 13 随州市 28 恩施土家族苗族自治州
        43 湖南省: 01 长沙市 02 株洲市 03 湘潭市 04 衡阳市 05 邵阳市 06 岳阳市 07 常德市 08 张家界市 09 益阳市 10 郴州市 11 永州市 12 怀化市 13 娄底市 31 湘西土家族苗族自治州
        44 广东省: 01 广州市 02 韶关市 03 深圳市 04 珠海市 05 汕头市 06 佛山市 07 江门市 08 湛江市 09 茂名市 12 肇庆市 13 惠州市 14 梅州市 15 汕尾市 16 河源市 17 阳江市 18 清远市 19 东莞市 20 中山市 51 潮州市 52 揭阳市 53 云浮市
        45 广西壮族自治区: 01 南宁市 02 柳州市 03 桂林市 04 梧州市 05 北海市 06 防城港市 07 钦州市 08 贵港市 09 玉林市 10 百色市 11 贺州市 12 河池市 13 来宾市 14 崇左市
        46 海南省: 01 海口市 02 三亚市 03 三沙市 04 儋州市
        50 重庆市: 01 重庆市
        51 四川省: 01 成都市 03 自贡市 04 攀枝花市 05 泸州市 06 德阳市 07 绵阳市 08 广元市 09 遂宁市 10 内江市 11 乐山市 13 南充市 14 眉山市 15 宜宾市 16 广安市 17 达州市 18 雅安市 19 巴中市 20 资阳市 32 阿坝藏族羌族自治州 33 甘孜藏族自治州 34 凉山彝族自治州
        52 贵州省: 01 贵阳市 02 六盘水市 03 遵义市 04 安顺市 05 毕节市 06 铜仁市 23 黔西南布依族苗族自治州 26 黔东南苗族侗族自治州 27 黔南布依族苗族自治州
        53 云南省: 01 昆明市 03 曲靖市 04 玉溪市 05 保山市 06 昭通市 07 丽江市 08 普洱市 09 临沧市 23 楚雄彝族自治州 25 红河哈尼族彝族自治州 26 文山壮族苗族自治州 28 西双版纳傣族自治州 29 大理白族自治州 31 德宏傣族景颇族自治州 33 怒江傈僳族自治州 34 迪庆藏族自治州
        54 西藏自治区: 01 拉萨市 02 日喀则市 03 昌都市 04 林芝市 05 山南市 06 那曲市 25 阿里地区
        61 陕西省: 01 西安市 02 铜川市 03 宝鸡市 04 咸阳市 05 渭南市 06 延安市 07 汉中市 08 榆林市 09 安康市 10 商洛市
        62 甘肃省: 01 兰州市 02 嘉峪关市 03 金昌市 04 白银市 05 天水市 06 武威市 07 张掖市 08 平凉市 09 酒泉市 10 庆阳市 11 定西市 12 陇南市 29 临夏回族自治州 30 甘南藏族自治州
        63 青海省: 01 西宁市 02 海东市 22 海北藏族自治州 23 黄南藏族自治州 25 海南藏族自治州 26 果洛藏族自治州 27 玉树藏族自治州 28 海西蒙古族藏族自治州
        64 宁夏回族自治区: 01 银川市 02 石嘴山市 03 吴忠市 04 固原市 05 中卫市
        65 新疆维吾尔自治区: 01 乌鲁木齐市 02 克拉玛依市 04 吐鲁番市 05 哈密市 23 昌吉回族自治州 27 博尔塔拉蒙古自治州 28 巴音郭楞蒙古自治州 29 阿克苏地区 30 克孜勒苏柯尔克孜自治州 31 喀什地区 32 和田地区 40 伊犁哈萨克自治州 42 塔城地区 43 阿勒泰地区
"""

    private val data = WeakHashMap<ServerStore, Data>()

    /** The roots of regions/ex and place_list. */
    private const val COUNTRY = 1000000
    private const val ABROAD = 1000001

    @JvmStatic
    fun data(store: ServerStore): Data = synchronized(data) { data.getOrPut(store) { Data() } }

    /** The numbers of a JSON array as the client sends it ("[1,2]", yuebanlib's dest ["110100","北京市"]); anything else is empty. */
    private fun ids(text: String?): List<Long> = runCatching {
        JsonParser.parseString(text.orEmpty()).asJsonArray.mapNotNull { it.asString.toLongOrNull() }
    }.getOrDefault(emptyList())

    fun install(server: SixfootServer) {
        val store = server.store
        val travel = data(store)

        fun person(userId: Long): Map<String, Any?> {
            val user = store.users[userId]
            return mapOf("id" to userId.toString(), "name" to user?.nickname.orEmpty(),
                "head_img" to user?.let { store.publicUrl(it.avatarKey) }.orEmpty())
        }

        /** 1 open for applications (not begun), 2 under way, 3 over. */
        fun status(t: Travel): Pair<Int, String> {
            val now = store.now()
            return when {
                now < t.begin -> 1 to "报名中"
                now <= t.end -> 2 to "进行中"
                else -> 3 to "已结束"
            }
        }

        fun bean(t: Travel): Map<String, Any?> {
            val (status, statusZh) = status(t)
            return mapOf(
                "id" to t.id.toString(), "author" to person(t.authorId), "title" to t.title, "desc" to t.desc,
                "begin_time" to t.begin, "end_time" to t.end,
                "dest" to (t.destIds.mapNotNull { travel.cityName(it) } + t.destCus).filter { it.isNotEmpty() }.joinToString(" "),
                "budget" to t.budget,
                "tags" to t.tagIds.mapNotNull { id -> travel.tags.firstOrNull { it.first == id } }.map { mapOf("id" to it.first, "name" to it.second) },
                "trips" to t.tripIds.map { id -> mapOf("id" to id, "title" to store.trips[id]?.title.orEmpty()) },
                "imgs" to t.album.take(9).map { it.url },
                "status" to status, "statusZH" to statusZh,
                "link" to "", "mobile_share_url" to "",
            )
        }

        /** A member row; its id is the member's user id (the app compares it with the signed-in user's). */
        fun member(t: Travel, m: Member) = mapOf(
            "id" to m.userId.toString(), "member" to person(m.userId), "status" to m.status,
            "status_zh" to if (m.status == 1) "已加入" else "待审核", "type" to m.status,
            "apply_time" to m.appliedAt.toString(), "audit_time" to if (m.auditedAt > 0) m.auditedAt.toString() else "",
            "leave_time" to "",
        )

        /** The team as the app lists it: the organizer (leader) first, then the accepted members. */
        fun team(t: Travel) = listOf(member(t, Member(t.authorId, 0).apply { status = 1 })) +
            t.members.values.filter { it.status == 1 }.map { member(t, it) }

        fun find(req: ServerRequest): Travel =
            travel.travels[req.pathLong("huodong_id")] ?: throw ApiError(404, "not_found", "活动不存在")

        fun authorOnly(req: ServerRequest, t: Travel) {
            if (req.requireUser().id != t.authorId) throw ApiError(403, "permission_deny", "只有发起人可以操作")
        }

        fun value(req: ServerRequest, name: String): String? = req.field(name) ?: req.query(name)

        /** The editor's form (create/, update/) checked, then written onto the post post() gives. */
        fun form(req: ServerRequest, post: () -> Travel): Travel {
            val title = value(req, "title")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "form_valid_failed", "请输入活动标题")
            val begin = value(req, "begin_time")?.toLongOrNull() ?: throw ApiError(400, "form_valid_failed", "请选择开始时间")
            val end = value(req, "end_time")?.toLongOrNull() ?: throw ApiError(400, "form_valid_failed", "请选择结束时间")
            if (end <= begin) throw ApiError(400, "form_valid_failed", "结束时间要大于开始时间")
            val t = post()
            t.title = title
            t.desc = value(req, "desc").orEmpty()
            t.begin = begin
            t.end = end
            t.destIds = ids(value(req, "dest")).map { it.toInt() }
            t.tagIds = ids(value(req, "tags")).map { it.toInt() }
            t.tripIds = ids(value(req, "trips"))
            t.destCus = value(req, "dest_cus").orEmpty()
            t.budget = value(req, "budget").orEmpty()
            t.startPlace = value(req, "start_place")?.toIntOrNull() ?: 0
            return t
        }

        /** preview "1" (the editor's 预览) creates a preview, published by publish/ or a later update/ without it. */
        server.post("api/v3/huodong/create/") { req ->
            val user = req.requireUser()
            val t = form(req) { travel.newTravel(user.id) }
            t.published = value(req, "preview") != "1"
            Json.obj("ret" to true, "data" to mapOf("id" to t.id.toString()))
        }

        /** The author's form replaces the post's; a new cover follows through upload/. A preview update keeps it a preview. */
        server.post("api/v3/huodong/{huodong_id}/update/") { req ->
            val t = find(req)
            authorOnly(req, t)
            form(req) { t }
            if (value(req, "preview") != "1") t.published = true
            Json.obj("ret" to true, "data" to mapOf("id" to t.id.toString()))
        }

        server.post("api/v3/huodong/{huodong_id}/publish/") { req ->
            val t = find(req)
            authorOnly(req, t)
            t.published = true
            Json.obj("ret" to true, "data" to mapOf("id" to t.id.toString()))
        }

        /** yuebanlib's place_list entry: "1000000-ID" a province or city of China (ID 0 the whole country), "1000001" abroad (a typed destination). */
        fun inPlace(t: Travel, place: String): Boolean = when (val id = place.substringAfter('-').toIntOrNull()) {
            ABROAD -> t.destIds.isEmpty()
            0 -> t.destIds.isNotEmpty()
            else -> t.destIds.any { it == id || it / 10000 * 10000 == id }
        }

        /**
         * Newest first; page_num from 0; optional date window and place filters. data_nearby: the posts going to the
         * location (a province or city by name, yuebanlib's home), left out of data.
         */
        server.get("api/v3/huodong/list/") { req ->
            val from = req.query("begin_time")?.toLongOrNull()
            val to = req.query("end_time")?.toLongOrNull()
            val places = req.query("place_list")?.split(',')?.map { it.trim() }.orEmpty()
            val location = req.query("location")
            var list = travel.travels.values.filter { it.published }.sortedByDescending { it.id }
                .filter { from == null || it.end >= from }
                .filter { to == null || it.begin <= to }
                .filter { places.isEmpty() || places.any { place -> inPlace(it, place) } }
            val nearby = list.filter { t -> t.destIds.any { id -> location != null && location in listOfNotNull(travel.cityName(id), travel.cityName(id / 10000 * 10000)) } }
            list = list - nearby.toSet()
            val size = req.queryInt("page_size", 0)
            if (size > 0) list = list.drop(req.queryInt("page_num", 0).coerceAtLeast(0) * size).take(size)
            Json.ok(list.map(::bean)).also { it.add("data_nearby", Json.tree(nearby.map(::bean))) }
        }

        /** Newest first, page_num from 0 (yuebanlib's 我的约伴 lists). */
        fun page0(req: ServerRequest, list: List<Travel>): List<Travel> {
            val size = req.queryInt("page_size", 10).coerceAtLeast(1)
            return list.sortedByDescending { it.id }.drop(req.queryInt("page_num", 0).coerceAtLeast(0) * size).take(size)
        }

        /** The posts the user organizes. */
        server.get("api/v3/huodong/list/mine/") { req ->
            val user = req.requireUser()
            Json.ok(page0(req, travel.travels.values.filter { it.authorId == user.id && it.published }).map(::bean))
        }

        /** The posts the user was accepted into. */
        server.get("api/v3/huodong/list/joined/") { req ->
            val user = req.requireUser()
            Json.ok(page0(req, travel.travels.values.filter { it.members[user.id]?.status == 1 }).map(::bean))
        }

        /** YBMember (yuebanlib): member is the user; status 1 accepted, 0 waiting. */
        fun ybMember(m: Member) = mapOf("id" to m.userId, "status" to m.status, "status_zh" to if (m.status == 1) "已加入" else "待审核",
            "type" to m.status, "apply_time" to m.appliedAt, "audit_time" to m.auditedAt, "leave_time" to 0,
            "member" to person(m.userId), "is_following" to false)

        /** The organizer gets YBConfirmMember {members, waiting}; anyone else the accepted members (yuebanlib's member page). */
        server.get("api/v3/huodong/{huodong_id}/members2/") { req ->
            val t = find(req)
            val accepted = t.members.values.filter { it.status == 1 }.map(::ybMember)
            if (req.user?.id == t.authorId) Json.ok(mapOf("members" to accepted, "waiting" to t.members.values.filter { it.status == 0 }.map(::ybMember)))
            else Json.ok(accepted)
        }

        /** The organizer accepts (members/apply/) or turns away (members/refuse/) waiting applicants, user_ids "5,9"; data "ok". */
        fun decide(req: ServerRequest, accept: Boolean): Any {
            val t = find(req)
            authorOnly(req, t)
            val ids = value(req, "user_ids").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
            for (id in ids) {
                val m = t.members[id]?.takeIf { it.status == 0 } ?: continue
                if (accept) { m.status = 1; m.auditedAt = store.now() } else t.members.remove(id)
            }
            return Json.ok("ok")
        }
        server.post("api/v3/huodong/{huodong_id}/members/apply/") { req -> decide(req, true) }
        server.post("api/v3/huodong/{huodong_id}/members/refuse/") { req -> decide(req, false) }

        /** YBDetail (yuebanlib's detail page): the post with its accepted team, discussion and album. */
        server.get("api/v3/huodong/{huodong_id}/detail/") { req ->
            val t = find(req)
            val viewer = req.user
            val accepted = t.members.values.filter { it.status == 1 }
            Json.ok(bean(t) + mapOf(
                "start_place" to travel.cityName(t.startPlace).orEmpty(),
                "trips" to t.tripIds.mapNotNull { store.trips[it] }.map { trip ->
                    mapOf("id" to trip.id, "title" to trip.title, "length" to TripRoutes.stat(trip, "distance_meters") / 1000.0,
                        "duration" to TripRoutes.stat(trip, "total_duration_seconds").toLong())
                },
                "members" to mapOf("members_cnt" to t.members.size, "passed_members_cnt" to accepted.size,
                    "data" to accepted.map { m ->
                        mapOf("id" to m.userId, "status" to 1, "status_zh" to "已加入", "type" to 1, "apply_time" to m.appliedAt,
                            "audit_time" to m.auditedAt, "leave_time" to 0, "member" to person(m.userId), "is_following" to false)
                    }),
                "member_cnt" to accepted.size + 1,
                "is_member" to (viewer != null && (viewer.id == t.authorId || t.members[viewer.id]?.status == 1)),
                "is_pubilshed" to if (t.published) 1 else 0,
                "comments" to t.discussion.map { d ->
                    mapOf("id" to d.id, "time" to d.time, "content" to d.content, "type" to if (d.replyTo == null) 0 else 1,
                        "commenter" to person(d.authorId),
                        "replyeder" to d.replyTo?.let { id -> t.discussion.firstOrNull { it.id == id }?.let { person(it.authorId) } })
                },
                "images" to t.album.map { photo ->
                    mapOf("id" to photo.id, "huodong_id" to t.id, "img_info" to mapOf("id" to photo.id, "title" to photo.title,
                        "desc" to photo.desc, "place" to photo.place, "url" to photo.url, "uploader" to person(photo.uploaderId)))
                },
            ))
        }

        server.get("api/v3/huodong/member/{user_id}/") { req ->
            val userId = req.pathLong("user_id")
            Json.ok(travel.travels.values.filter { it.published && (it.authorId == userId || it.members[userId]?.status == 1) }
                .sortedByDescending { it.id }.map(::bean))
        }

        server.get("api/v3/huodong/{huodong_id}/") { req -> Json.ok(bean(find(req))) }

        server.get("api/v3/huodong/{huodong_id}/del/") { req ->
            val t = find(req)
            authorOnly(req, t)
            travel.travels.remove(t.id)
            Json.ok("")
        }

        /** The signed-in user asks to join (user_id must be theirs). */
        server.get("api/v3/huodong/{huodong_id}/apply/{user_id}/") { req ->
            val t = find(req)
            val user = req.requireUser()
            if (req.pathLong("user_id") != user.id) throw ApiError(403, "permission_deny", "只能为自己报名")
            if (user.id == t.authorId) throw ApiError(403, "form_valid_failed", "发起人无需报名")
            if (status(t).first != 1) throw ApiError(403, "form_valid_failed", "活动已不接受报名")
            t.members.getOrPut(user.id) { Member(user.id, store.now()) }
            Json.ok("")
        }

        fun memberOf(req: ServerRequest, t: Travel): Member =
            t.members[req.pathLong("user_id")] ?: throw ApiError(404, "not_found", "没有这名队员")

        server.get("api/v3/huodong/{huodong_id}/apply/pass/{user_id}/") { req ->
            val t = find(req)
            authorOnly(req, t)
            memberOf(req, t).apply { status = 1; auditedAt = store.now() }
            Json.ok("")
        }
        server.get("api/v3/huodong/{huodong_id}/apply/refuse/{user_id}/") { req ->
            val t = find(req)
            authorOnly(req, t)
            t.members.remove(memberOf(req, t).userId)
            Json.ok("")
        }
        server.get("api/v3/huodong/{huodong_id}/member/remove/{user_id}/") { req ->
            val t = find(req)
            authorOnly(req, t)
            t.members.remove(memberOf(req, t).userId)
            Json.ok("")
        }

        server.get("api/v3/huodong/{huodong_id}/members/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to mapOf(
                "members" to team(t),
                "waiting" to t.members.values.filter { it.status == 0 }.map { member(t, it) },
            ))
        }
        server.get("api/v3/huodong/{huodong_id}/members/pass/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to team(t))
        }

        server.get("api/v3/huodong/comments/{huodong_id}/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to t.discussion.map { d ->
                mapOf("id" to d.id.toString(), "time" to d.time, "content" to d.content, "type" to if (d.replyTo == null) 0 else 1,
                    "commenter" to person(d.authorId),
                    "replyeder" to d.replyTo?.let { id -> t.discussion.firstOrNull { it.id == id }?.let { person(it.authorId) } })
            })
        }

        /** A comment on the post (comment_id 0) or a reply to one of its comments. */
        server.post("api/v3/huodong/{huodong_id}/comment/{comment_id}/") { req ->
            val t = find(req)
            val user = req.requireUser()
            val content = req.requireField("content")
            val replyTo = req.path("comment_id").toLongOrNull()?.takeIf { it > 0 }
            if (replyTo != null && t.discussion.none { it.id == replyTo }) throw ApiError(404, "not_found", "评论不存在")
            val d = travel.newDiscuss(user.id, replyTo, content, store.stamp())
            t.discussion += d
            Json.obj("ret" to true, "data" to d.id.toString())
        }

        server.get("api/v3/huodong/{huodong_id}/album/") { req ->
            val t = find(req)
            Json.obj("ret" to true, "data" to t.album.map { p ->
                mapOf("id" to p.id.toString(), "huodong_id" to t.id.toString(), "img_info" to mapOf(
                    "id" to p.id.toString(), "url" to p.url, "title" to p.title, "desc" to p.desc, "place" to p.place,
                    "lat" to p.lat, "lon" to p.lon, "alt" to p.alt, "uploader" to person(p.uploaderId),
                    "uploade_time" to p.time.toString()))
            })
        }

        /** A picture of the post (author and accepted members), kept as an image the album serves. */
        fun upload(req: ServerRequest, t: Travel): Photo {
            val user = req.requireUser()
            if (user.id != t.authorId && t.members[user.id]?.status != 1) throw ApiError(403, "permission_deny", "只有队员可以上传照片")
            val file = req.parts.firstOrNull { it.filename != null && it.bytes.isNotEmpty() }
                ?: throw ApiError(400, "form_valid_failed", "请选择图片")
            val key = "huodong/${t.id}/${store.randomHex(6)}.jpg"
            store.putObject(AccountRoutes.PUBLIC_BUCKET, key, file.bytes, file.contentType ?: "image/jpeg")
            val photo = travel.newPhoto(user.id, store.publicUrl("${AccountRoutes.PUBLIC_BUCKET}/$key"), store.stamp())
            t.album += photo
            return photo
        }

        server.post("api/v3/huodong/{huodong_id}/album/upload/") { req ->
            val photo = upload(req, find(req))
            photo.title = req.field("title").orEmpty()
            photo.desc = req.field("desc").orEmpty()
            photo.lon = req.field("lon").orEmpty()
            photo.lat = req.field("lat").orEmpty()
            photo.alt = req.field("alt").orEmpty()
            Json.ok(photo.id.toString())
        }
        /** The post's picture (yuebanlib's cover, after create/ and after an update/ that changes it): it leads the post's imgs. */
        server.post("api/v3/huodong/{huodong_id}/upload/") { req ->
            val t = find(req)
            val photo = upload(req, t)
            t.album.remove(photo)
            t.album.add(0, photo)
            Json.ok(photo.id.toString())
        }

        server.get("api/v3/huodong/tags/") {
            Json.obj("ret" to true, "data" to travel.tags.map { mapOf("id" to it.first, "name" to it.second) })
        }
        /**
         * YBRegion (yuebanlib's start places; the destination's provinces, less the first): its subs are 境外, 境内全部 and
         * the provinces, each with its subs led by 全部 (the whole of it, under its own id), then its cities.
         */
        server.get("api/v3/huodong/regions/start/") {
            fun place(id: Int, name: String, subs: List<Pair<Int, String>>) = mapOf("region_id" to id, "name" to name,
                "subs" to (listOf(id to "全部") + subs).map { mapOf("region_id" to it.first, "name" to it.second) })
            Json.ok(mapOf("region_id" to 0, "name" to "全部", "subs" to listOf(place(2, "境外", emptyList()), place(1, "境内全部", emptyList())) +
                travel.regions.map { place(it.id, it.name, it.sub) }))
        }
        /** The country (its provinces with their cities) and abroad (no places: its destinations are typed), the roots of place_list. */
        server.get("api/v3/huodong/regions/ex/") {
            Json.obj("ret" to true, "data" to listOf(
                mapOf("id" to COUNTRY, "name" to "国内", "sub" to travel.regions.map { r ->
                    mapOf("id" to r.id, "name" to r.name, "sub" to r.sub.map { mapOf("id" to it.first, "name" to it.second) })
                }),
                mapOf("id" to ABROAD, "name" to "境外", "sub" to emptyList<Any>()),
            ))
        }
    }
}
