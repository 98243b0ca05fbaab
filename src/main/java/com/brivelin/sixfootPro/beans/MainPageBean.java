/*
 * Data model for one section of a main page and the items inside it. MainPageBean carries a label,
 * template and data type ids, an optional ad model, a list of TargetDataBean items and a photo
 * wall list. Each TargetDataBean links to an ExtendBean of counters, times and place data, which
 * in turn holds a CreatorBean. Every class here only stores what its setters are given and returns
 * it unchanged, with no validation, defaulting or copying, so list fields stay null until set and
 * callers share the very list objects they pass in.
 */
package com.brivelin.sixfootPro.beans;

import com.velneria.ads.AdsModel;
import com.velneria.ads.gdt.banner.BannerModel;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.v2.entity.ResponseSixfootADBean;

import java.io.Serializable;
import java.util.List;

public class MainPageBean {

	/**
	 * Null until setAdsModel is called; nothing in this class ties it to tmpl_type or data_type,
	 * so callers decide when a section carries an ad.
	 */
	private AdsModel adsModel;
	public AdsModel getAdsModel() {
		return adsModel;
	}

	public void setAdsModel(AdsModel adsModel) {
		this.adsModel = adsModel;
	}

	private String label;
	private int tmpl_type;
	private int data_type;
	private int id;

	/**
	 * Items of the section in list order; the stored list is the caller's own instance, so later
	 * changes to it show through getTarget_data.
	 */
	private List<TargetDataBean> target_data;

	/**
	 * Footprint details for the photo wall, kept apart from target_data; null until set.
	 */
	private List<ResponseFootprintDetail> photoWall;


	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getTmpl_type() {
		return tmpl_type;
	}

	public void setTmpl_type(int tmpl_type) {
		this.tmpl_type = tmpl_type;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public List<TargetDataBean> getTarget_data() {
		return target_data;
	}

	public void setTarget_data(List<TargetDataBean> target_data) {
		this.target_data = target_data;
	}

	public List<ResponseFootprintDetail> getPhotoWall() {
		return photoWall;
	}

	public void setPhotoWall(List<ResponseFootprintDetail> photoWall) {
		this.photoWall = photoWall;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * One item of a section. Unlike the outer class, it and its nested ExtendBean and CreatorBean
	 * implement Serializable, so an item can go through Java serialization on its own, as far as
	 * its field types allow.
	 */
	public static class TargetDataBean implements Serializable{

		private String label;
		/**
		 * Defaults to false and this class never changes it itself, so it only moves through
		 * setAlreadyLoadAd.
		 */
		private boolean alreadyLoadAd;
		/**
		 * inadBean and bannerModel are two separate ad slots; either can be set on its own and
		 * neither setter clears the other.
		 */
		private ResponseSixfootADBean inadBean;
		private BannerModel bannerModel;
		/**
		 * Null until setExtend is called, so callers reading counters or creator data must check
		 * it first.
		 */
		private ExtendBean extend;
		private int tmpl_type;

		private int data_type;
		private String link_data;
		private String title;
		private String desc;
		/**
		 * Image addresses as plain strings in list order; may be null.
		 */
		private List<String> imgs;


		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean isAlreadyLoadAd() {
			return alreadyLoadAd;
		}

		public void setAlreadyLoadAd(boolean alreadyLoadAd) {
			this.alreadyLoadAd = alreadyLoadAd;
		}

		public ResponseSixfootADBean getInadBean() {
			return inadBean;
		}

		public void setInadBean(ResponseSixfootADBean inadBean) {
			this.inadBean = inadBean;
		}

		public ExtendBean getExtend() {
			return extend;
		}

		public void setExtend(ExtendBean extend) {
			this.extend = extend;
		}

		public int getTmpl_type() {
			return tmpl_type;
		}

		public void setTmpl_type(int tmpl_type) {
			this.tmpl_type = tmpl_type;
		}

		public int getData_type() {
			return data_type;
		}

		public void setData_type(int data_type) {
			this.data_type = data_type;
		}

		public String getLink_data() {
			return link_data;
		}

		public void setLink_data(String link_data) {
			this.link_data = link_data;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public List<String> getImgs() {
			return imgs;
		}

		public void setImgs(List<String> imgs) {
			this.imgs = imgs;
		}

		public void setBannerModel(BannerModel bannerModel) {
			this.bannerModel = bannerModel;
		}

		public BannerModel getBannerModel() {
			return bannerModel;
		}

		/**
		 * Counters, times, place and creator details for one item. Its fields are declared in two
		 * groups, but all are ordinary instance fields with zero, false or null defaults.
		 */
		public static class ExtendBean  implements Serializable{

			private int thumbup_cnt;
			private int comment_times;
			private int view_times;
			private int trip_cnt;//出发次数
			private int feed_cnt;
			private int place_been_cnt;
			private int final_want_to_count;//想去数
			private String timedelta;//出发信息时间
			private int  final_been_to_count;

			/**
			 * view_times_str is stored apart from view_times and is not derived from it, so the
			 * two can differ.
			 */
			private String uuid;
			private String view_times_str;

			public String getView_times_str() {
				return view_times_str;
			}

			public void setView_times_str(String view_times_str) {
				this.view_times_str = view_times_str;
			}

			public String getUuid() {
				return uuid;
			}

			public void setUuid(String uuid) {
				this.uuid = uuid;
			}

			public int getTrip_cnt() {
				return trip_cnt;
			}

			public void setTrip_cnt(int trip_cnt) {
				this.trip_cnt = trip_cnt;
			}

			public int getFeed_cnt() {
				return feed_cnt;
			}

			public void setFeed_cnt(int feed_cnt) {
				this.feed_cnt = feed_cnt;
			}

			public int getPlace_been_cnt() {
				return place_been_cnt;
			}

			public void setPlace_been_cnt(int place_been_cnt) {
				this.place_been_cnt = place_been_cnt;
			}

			public int getFinal_want_to_count() {
				return final_want_to_count;
			}

			public void setFinal_want_to_count(int final_want_to_count) {
				this.final_want_to_count = final_want_to_count;
			}

			public String getTimedelta() {
				return timedelta;
			}

			public void setTimedelta(String timedelta) {
				this.timedelta = timedelta;
			}

			public int getFinal_been_to_count() {
				return final_been_to_count;
			}

			public void setFinal_been_to_count(int final_been_to_count) {
				this.final_been_to_count = final_been_to_count;
			}

			/**
			 * Begin, end and creation times are longs while timedelta is a String; the class
			 * converts between none of them.
			 */
			private long end_time;
			private long begin_time;
			private long creator_id;
			private float length;
			private int favorite_times;
			private String activity;
			private long createat;
			private String place_name;
			/**
			 * Its is_following and creator_id are separate from the same-named fields on
			 * ExtendBean, and no setter keeps the two copies in step.
			 */
			private CreatorBean creator;
			/**
			 * The getter is named isIs_following because the is prefix is added in front of the
			 * full field name.
			 */
			private boolean is_following;
			private int member_cnt;
			private String label;

			public String getLabel() {
				return label;
			}

			public void setLabel(String label) {
				this.label = label;
			}

			public long getCreator_id() {
				return creator_id;
			}

			public void setCreator_id(long creator_id) {
				this.creator_id = creator_id;
			}

			public boolean isIs_following() {
				return is_following;
			}

			public void setIs_following(boolean is_following) {
				this.is_following = is_following;
			}

			public int getMember_cnt() {
				return member_cnt;
			}

			public void setMember_cnt(int member_cnt) {
				this.member_cnt = member_cnt;
			}

			public long getBegin_time() {
				return begin_time;
			}

			public void setBegin_time(long begin_time) {
				this.begin_time = begin_time;
			}

			public long getEnd_time() {
				return end_time;
			}

			public void setEnd_time(long end_time) {
				this.end_time = end_time;
			}

			public int getFavorite_times() {
				return favorite_times;
			}

			public void setFavorite_times(int favorite_times) {
				this.favorite_times = favorite_times;
			}

			public float getLength() {
				return length;
			}

			public void setLength(float length) {
				this.length = length;
			}

			public String getActivity() {
				return activity;
			}

			public void setActivity(String activity) {
				this.activity = activity;
			}

			public int getThumbup_cnt() {
				return thumbup_cnt;
			}

			public int getComment_times() {
				return comment_times;
			}

			public void setComment_times(int comment_times) {
				this.comment_times = comment_times;
			}

			public int getView_times() {
				return view_times;
			}

			public void setView_times(int view_times) {
				this.view_times = view_times;
			}

			public void setThumbup_cnt(int thumbup_cnt) {
				this.thumbup_cnt = thumbup_cnt;
			}

			public long getCreateat() {
				return createat;
			}

			public void setCreateat(long createat) {
				this.createat = createat;
			}

			public String getPlace_name() {
				return place_name;
			}

			public void setPlace_name(String place_name) {
				this.place_name = place_name;
			}

			public CreatorBean getCreator() {
				return creator;
			}

			public void setCreator(CreatorBean creator) {
				this.creator = creator;
			}

			/**
			 * creator_id is an int here but a long on ExtendBean, so copying the long value into
			 * this field needs a narrowing cast.
			 */
			public static class CreatorBean implements Serializable{

				private int creator_id;
				private boolean is_following;
				private String creator_avatar;
				private String creator_name;

				public int getCreator_id() {
					return creator_id;
				}

				public void setCreator_id(int creator_id) {
					this.creator_id = creator_id;
				}

				public boolean isIs_following() {
					return is_following;
				}

				public void setIs_following(boolean is_following) {
					this.is_following = is_following;
				}

				public String getCreator_avatar() {
					return creator_avatar;
				}

				public void setCreator_avatar(String creator_avatar) {
					this.creator_avatar = creator_avatar;
				}

				public String getCreator_name() {
					return creator_name;
				}

				public void setCreator_name(String creator_name) {
					this.creator_name = creator_name;
				}
			}
		}
	}
}
