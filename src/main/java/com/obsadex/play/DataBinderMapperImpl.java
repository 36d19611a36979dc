/*
 * Maps Android layout resource ids to the data-binding classes that wrap their inflated views, for
 * the 165 layouts listed here. A static SparseIntArray turns a resource id from the imported R
 * class into a local index from 1 to 165. getDataBinder splits that index into blocks of 50 and
 * hands it to one of four switch methods, which check the root view's tag and construct the
 * matching binding. getLayoutId runs the other way, from tag string to resource id, through a
 * lazily built HashMap. Index numbers, case labels and tag strings must stay in step across all
 * these tables.
 */
package com.obsadex.play;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obsadex.play.databinding.ActivityAboutBindingImpl;
import com.obsadex.play.databinding.ActivityAboutCopyBindingImpl;
import com.obsadex.play.databinding.ActivityBindMobileBindingImpl;
import com.obsadex.play.databinding.ActivityChartBindingImpl;
import com.obsadex.play.databinding.ActivityCheckMobileBindingImpl;
import com.obsadex.play.databinding.ActivityContactServiceBindingImpl;
import com.obsadex.play.databinding.ActivityFeatureRankBindingImpl;
import com.obsadex.play.databinding.ActivityFeedbackBindingImpl;
import com.obsadex.play.databinding.ActivityFeedbackCopyBindingImpl;
import com.obsadex.play.databinding.ActivityHomeRankingBindingImpl;
import com.obsadex.play.databinding.ActivityHomeSelectBindingImpl;
import com.obsadex.play.databinding.ActivityHomeSheetBindingImpl;
import com.obsadex.play.databinding.ActivityHomeTypeBindingImpl;
import com.obsadex.play.databinding.ActivityLocalBindingImpl;
import com.obsadex.play.databinding.ActivityLoginBindingImpl;
import com.obsadex.play.databinding.ActivityMainBindingImpl;
import com.obsadex.play.databinding.ActivityMyMusicListBindingImpl;
import com.obsadex.play.databinding.ActivityMySearchBindingImpl;
import com.obsadex.play.databinding.ActivityPersonBindingImpl;
import com.obsadex.play.databinding.ActivityPlayMusicBindingImpl;
import com.obsadex.play.databinding.ActivityPlaylistDetailBindingImpl;
import com.obsadex.play.databinding.ActivityPrivacySetBindingImpl;
import com.obsadex.play.databinding.ActivityPublicPlayListBindingImpl;
import com.obsadex.play.databinding.ActivityRankBindingImpl;
import com.obsadex.play.databinding.ActivityRecentlyPlayListBindingImpl;
import com.obsadex.play.databinding.ActivityRedPacketBindingImpl;
import com.obsadex.play.databinding.ActivityRedPacketRuleBindingImpl;
import com.obsadex.play.databinding.ActivitySearchBindingImpl;
import com.obsadex.play.databinding.ActivitySetBindingImpl;
import com.obsadex.play.databinding.ActivitySetPasswordBindingImpl;
import com.obsadex.play.databinding.ActivitySetWykBindingImpl;
import com.obsadex.play.databinding.ActivitySheetBindingImpl;
import com.obsadex.play.databinding.ActivitySmsLoginBindingImpl;
import com.obsadex.play.databinding.ActivitySongDetailBindingImpl;
import com.obsadex.play.databinding.ActivitySplashBindingImpl;
import com.obsadex.play.databinding.ActivityStubBindingImpl;
import com.obsadex.play.databinding.ActivityTeenageBindingImpl;
import com.obsadex.play.databinding.ActivityTeenageLockScreenBindingImpl;
import com.obsadex.play.databinding.ActivityTeenagePasswordBindingImpl;
import com.obsadex.play.databinding.ActivityTimerBindingImpl;
import com.obsadex.play.databinding.ActivityWebviewBindingImpl;
import com.obsadex.play.databinding.ActivityWebviewCopyBindingImpl;
import com.obsadex.play.databinding.ActivityYearHotBindingImpl;
import com.obsadex.play.databinding.DialogAddToSheetBindingImpl;
import com.obsadex.play.databinding.DialogAgreementStrictModeBindingImpl;
import com.obsadex.play.databinding.DialogAvatarBindingImpl;
import com.obsadex.play.databinding.DialogBottomAddToSheetBindingImpl;
import com.obsadex.play.databinding.DialogCommonListBindingImpl;
import com.obsadex.play.databinding.DialogCommonUpdateInfoBindingImpl;
import com.obsadex.play.databinding.DialogCreateRingBellBindingImpl;
import com.obsadex.play.databinding.DialogDeleteMusicConfirmBindingImpl;
import com.obsadex.play.databinding.DialogInstrumentDescBindingImpl;
import com.obsadex.play.databinding.DialogNicknameBindingImpl;
import com.obsadex.play.databinding.DialogRejectPermissionTipsBindingImpl;
import com.obsadex.play.databinding.DialogRewardVideoTipBindingImpl;
import com.obsadex.play.databinding.DialogSexBindingImpl;
import com.obsadex.play.databinding.DialogTimerChooseBindingImpl;
import com.obsadex.play.databinding.DialogYinsiConfirmBindingImpl;
import com.obsadex.play.databinding.DialogYinsiNewBindingImpl;
import com.obsadex.play.databinding.FlowItemLayoutBindingImpl;
import com.obsadex.play.databinding.FragmentArticleBindingImpl;
import com.obsadex.play.databinding.FragmentArticleDetailBindingImpl;
import com.obsadex.play.databinding.FragmentBottomBarBindingImpl;
import com.obsadex.play.databinding.FragmentDemoBindingImpl;
import com.obsadex.play.databinding.FragmentDialogContactPermissionsBindingImpl;
import com.obsadex.play.databinding.FragmentDialogRingBillBindingImpl;
import com.obsadex.play.databinding.FragmentDialogRingListBindingImpl;
import com.obsadex.play.databinding.FragmentDialogSetRingBindingImpl;
import com.obsadex.play.databinding.FragmentDialogSetTimerBindingImpl;
import com.obsadex.play.databinding.FragmentEntertainmentBindingImpl;
import com.obsadex.play.databinding.FragmentFeatureSheetBindingImpl;
import com.obsadex.play.databinding.FragmentFeaturedRankBindingImpl;
import com.obsadex.play.databinding.FragmentFpHomeBindingImpl;
import com.obsadex.play.databinding.FragmentFrHomeBindingImpl;
import com.obsadex.play.databinding.FragmentFreeLocalBindingImpl;
import com.obsadex.play.databinding.FragmentGridHomeBindingImpl;
import com.obsadex.play.databinding.FragmentHomeBindingImpl;
import com.obsadex.play.databinding.FragmentHomeCopyBindingImpl;
import com.obsadex.play.databinding.FragmentHomeCsszxMusicBindingImpl;
import com.obsadex.play.databinding.FragmentHomeCsszyMusicBindingImpl;
import com.obsadex.play.databinding.FragmentHomeHnszmBindingImpl;
import com.obsadex.play.databinding.FragmentHomeItemHnszmBindingImpl;
import com.obsadex.play.databinding.FragmentHomeQwfreeBindingImpl;
import com.obsadex.play.databinding.FragmentHomeWhqtBindingImpl;
import com.obsadex.play.databinding.FragmentHomeWhxmMusicBindingImpl;
import com.obsadex.play.databinding.FragmentHomeWykBindingImpl;
import com.obsadex.play.databinding.FragmentHotRankBindingImpl;
import com.obsadex.play.databinding.FragmentKnowlageBindingImpl;
import com.obsadex.play.databinding.FragmentKnowledgeBindingImpl;
import com.obsadex.play.databinding.FragmentLightStickBindingImpl;
import com.obsadex.play.databinding.FragmentLocalBindingImpl;
import com.obsadex.play.databinding.FragmentLocalListBindingImpl;
import com.obsadex.play.databinding.FragmentLocalMusicBindingImpl;
import com.obsadex.play.databinding.FragmentLyricBindingImpl;
import com.obsadex.play.databinding.FragmentMemberDialogCopyBindingImpl;
import com.obsadex.play.databinding.FragmentMineBindingImpl;
import com.obsadex.play.databinding.FragmentMineCopyBindingImpl;
import com.obsadex.play.databinding.FragmentMineWykBindingImpl;
import com.obsadex.play.databinding.FragmentMusicBindingImpl;
import com.obsadex.play.databinding.FragmentMusicHallBindingImpl;
import com.obsadex.play.databinding.FragmentMusicLightingBindingImpl;
import com.obsadex.play.databinding.FragmentMusicLocalBindingImpl;
import com.obsadex.play.databinding.FragmentMusicToolBindingImpl;
import com.obsadex.play.databinding.FragmentMyMusicBindingImpl;
import com.obsadex.play.databinding.FragmentMyPlayListBindingImpl;
import com.obsadex.play.databinding.FragmentNewHomeBindingImpl;
import com.obsadex.play.databinding.FragmentNewsBindingImpl;
import com.obsadex.play.databinding.FragmentPlaylistsBindingImpl;
import com.obsadex.play.databinding.FragmentRadioHnszmBindingImpl;
import com.obsadex.play.databinding.FragmentRadioPageBindingImpl;
import com.obsadex.play.databinding.FragmentRankBindingImpl;
import com.obsadex.play.databinding.FragmentRankListBindingImpl;
import com.obsadex.play.databinding.FragmentRankListItemBindingImpl;
import com.obsadex.play.databinding.FragmentRingBillBindingImpl;
import com.obsadex.play.databinding.FragmentSearchRecommendBindingImpl;
import com.obsadex.play.databinding.FragmentSearchResultBindingImpl;
import com.obsadex.play.databinding.FragmentSheetBindingImpl;
import com.obsadex.play.databinding.FragmentSongListBindingImpl;
import com.obsadex.play.databinding.FragmentSoundLineTestBindingImpl;
import com.obsadex.play.databinding.FragmentWhatHearTodayBindingImpl;
import com.obsadex.play.databinding.FragmentWhctMusicHomeBindingImpl;
import com.obsadex.play.databinding.FragmentWhszmMusicBindingImpl;
import com.obsadex.play.databinding.HomeTabLayoutBindingImpl;
import com.obsadex.play.databinding.IncludeSplashLayoutLoadingBindingImpl;
import com.obsadex.play.databinding.IncludeTitleBarBindingImpl;
import com.obsadex.play.databinding.IndexTapBindingImpl;
import com.obsadex.play.databinding.ItemAdBindingImpl;
import com.obsadex.play.databinding.ItemAgreementBindingImpl;
import com.obsadex.play.databinding.ItemBannerBindingImpl;
import com.obsadex.play.databinding.ItemBellListBindingImpl;
import com.obsadex.play.databinding.ItemFeatureRankBindingImpl;
import com.obsadex.play.databinding.ItemFeatureSheetBindingImpl;
import com.obsadex.play.databinding.ItemFeaturedRankLayoutBindingImpl;
import com.obsadex.play.databinding.ItemHistoryBindingImpl;
import com.obsadex.play.databinding.ItemHomeFragmentBindingImpl;
import com.obsadex.play.databinding.ItemHomeLayoutBindingImpl;
import com.obsadex.play.databinding.ItemHomeYearhotBindingImpl;
import com.obsadex.play.databinding.ItemHotRankLayoutBindingImpl;
import com.obsadex.play.databinding.ItemLocalLayoutBindingImpl;
import com.obsadex.play.databinding.ItemMoreSheetBindingImpl;
import com.obsadex.play.databinding.ItemMusicNewsItemFirstBindingImpl;
import com.obsadex.play.databinding.ItemMusicNewsItemSecondBindingImpl;
import com.obsadex.play.databinding.ItemMusicNewsListBindingImpl;
import com.obsadex.play.databinding.ItemMyMusicListBindingImpl;
import com.obsadex.play.databinding.ItemMyPlayListBindingImpl;
import com.obsadex.play.databinding.ItemMySearchBindingImpl;
import com.obsadex.play.databinding.ItemNewBindingImpl;
import com.obsadex.play.databinding.ItemRecentlyPlayBindingImpl;
import com.obsadex.play.databinding.ItemRingBellBindingImpl;
import com.obsadex.play.databinding.ItemRingListBindingImpl;
import com.obsadex.play.databinding.ItemSearchDiscoveredBindingImpl;
import com.obsadex.play.databinding.ItemSearchResultBindingImpl;
import com.obsadex.play.databinding.ItemSearchRingBindingImpl;
import com.obsadex.play.databinding.ItemSelectedLayoutBindingImpl;
import com.obsadex.play.databinding.ItemSetTimerBindingImpl;
import com.obsadex.play.databinding.ItemSimpleListTextBindingImpl;
import com.obsadex.play.databinding.ItemSongListBindingImpl;
import com.obsadex.play.databinding.ItemTitleTabBindingImpl;
import com.obsadex.play.databinding.ItemWplayRankLayoutBindingImpl;
import com.obsadex.play.databinding.LayoutEmptyViewBindingImpl;
import com.obsadex.play.databinding.MoreBottomSheetDialogBindingImpl;
import com.obsadex.play.databinding.PageMusicBindingImpl;
import com.obsadex.play.databinding.PlayBottomSheetDialogBindingImpl;
import com.obsadex.play.databinding.PopupwindowDelMusicBindingImpl;
import com.obsadex.play.databinding.ToolViewBindingImpl;
import com.whct.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper so the data-binding runtime can ask it for bindings,
 * layout ids and variable names. It declares no instance fields, so any two instances answer
 * identically. Lookups that start from an int layout id go through layoutIds and the four group
 * methods. Lookups that start from a tag string go through InnerLayoutIdLookup. These are separate
 * tables that have to name the same 165 layouts: a layout added to one and not the other resolves
 * in one direction only.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Translates a layout resource id into this mapper's own index, 1 through 165, following the
   * order of the puts below. SparseIntArray.get returns 0 for a key that was never put, so 0
   * doubles as the answer for layouts this mapper does not own; that is why no layout is given
   * index 0. The initial capacity of 165 equals the number of puts, so the table never has to grow
   * while the static block fills it.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(165);

  static {
    // Index 1 opens the first block of 50: getDataBinder computes (1 - 1) / 50 = 0 and sends it to
    // bindFirstGroup. The number given here is the case label that group's switch must use.
    // Reordering or inserting a put therefore means renumbering the matching case and keeping the
    // tag string in InnerLayoutIdLookup unchanged. Java runs this static block once, when the
    // class is initialized, so the table is full before getDataBinder can read it.
    layoutIds.put(R.layout.activity_about, 1);
    layoutIds.put(R.layout.activity_about_copy, 2);
    layoutIds.put(R.layout.activity_bind_mobile, 3);
    layoutIds.put(R.layout.activity_chart, 4);
    layoutIds.put(R.layout.activity_check_mobile, 5);
    layoutIds.put(R.layout.activity_contact_service, 6);
    layoutIds.put(R.layout.activity_feature_rank, 7);
    layoutIds.put(R.layout.activity_feedback, 8);
    layoutIds.put(R.layout.activity_feedback_copy, 9);
    layoutIds.put(R.layout.activity_home_ranking, 10);
    layoutIds.put(R.layout.activity_home_select, 11);
    layoutIds.put(R.layout.activity_home_sheet, 12);
    layoutIds.put(R.layout.activity_home_type, 13);
    layoutIds.put(R.layout.activity_local, 14);
    layoutIds.put(R.layout.activity_login, 15);
    // activity_main receives index 16. With (16 - 1) / 50 = 0 it is resolved by bindFirstGroup,
    // whose case 16 expects the tag layout/activity_main_0.
    layoutIds.put(R.layout.activity_main, 16);
    layoutIds.put(R.layout.activity_my_music_list, 17);
    layoutIds.put(R.layout.activity_my_search, 18);
    layoutIds.put(R.layout.activity_person, 19);
    layoutIds.put(R.layout.activity_play_music, 20);
    layoutIds.put(R.layout.activity_playlist_detail, 21);
    layoutIds.put(R.layout.activity_privacy_set, 22);
    layoutIds.put(R.layout.activity_public_play_list, 23);
    layoutIds.put(R.layout.activity_rank, 24);
    layoutIds.put(R.layout.activity_recently_play_list, 25);
    layoutIds.put(R.layout.activity_red_packet, 26);
    layoutIds.put(R.layout.activity_red_packet_rule, 27);
    layoutIds.put(R.layout.activity_search, 28);
    layoutIds.put(R.layout.activity_set, 29);
    layoutIds.put(R.layout.activity_set_password, 30);
    layoutIds.put(R.layout.activity_set_wyk, 31);
    layoutIds.put(R.layout.activity_sheet, 32);
    layoutIds.put(R.layout.activity_sms_login, 33);
    layoutIds.put(R.layout.activity_song_detail, 34);
    layoutIds.put(R.layout.activity_splash, 35);
    layoutIds.put(R.layout.activity_stub, 36);
    layoutIds.put(R.layout.activity_teenage, 37);
    layoutIds.put(R.layout.activity_teenage_lock_screen, 38);
    layoutIds.put(R.layout.activity_teenage_password, 39);
    layoutIds.put(R.layout.activity_timer, 40);
    layoutIds.put(R.layout.activity_webview, 41);
    layoutIds.put(R.layout.activity_webview_copy, 42);
    layoutIds.put(R.layout.activity_year_hot, 43);
    // Index 44 is the first dialog_ layout, but it still sits in block 0 because (44 - 1) / 50 =
    // 0. Blocks are cut by count, not by the name prefix.
    layoutIds.put(R.layout.dialog_add_to_sheet, 44);
    layoutIds.put(R.layout.dialog_agreement_strict_mode, 45);
    layoutIds.put(R.layout.dialog_avatar, 46);
    layoutIds.put(R.layout.dialog_bottom_add_to_sheet, 47);
    layoutIds.put(R.layout.dialog_common_list, 48);
    layoutIds.put(R.layout.dialog_common_update_info, 49);
    // Index 50 is the last one in the first block, since (50 - 1) / 50 = 0 in integer division.
    // The next put starts the second block.
    layoutIds.put(R.layout.dialog_create_ring_bell, 50);
    // Index 51 gives (51 - 1) / 50 = 1, so dialog_delete_music_confirm and the 49 layouts after it
    // are resolved by bindSecondGroup.
    layoutIds.put(R.layout.dialog_delete_music_confirm, 51);
    layoutIds.put(R.layout.dialog_instrument_desc, 52);
    layoutIds.put(R.layout.dialog_nickname, 53);
    layoutIds.put(R.layout.dialog_reject_permission_tips, 54);
    layoutIds.put(R.layout.dialog_reward_video_tip, 55);
    layoutIds.put(R.layout.dialog_sex, 56);
    layoutIds.put(R.layout.dialog_timer_choose, 57);
    layoutIds.put(R.layout.dialog_yinsi_confirm, 58);
    layoutIds.put(R.layout.dialog_yinsi_new, 59);
    // flow_item_layout is index 60 and lands in block 1: (60 - 1) / 50 = 1 with the remainder
    // dropped.
    layoutIds.put(R.layout.flow_item_layout, 60);
    layoutIds.put(R.layout.fragment_article, 61);
    layoutIds.put(R.layout.fragment_article_detail, 62);
    layoutIds.put(R.layout.fragment_bottom_bar, 63);
    layoutIds.put(R.layout.fragment_demo, 64);
    layoutIds.put(R.layout.fragment_dialog_contact_permissions, 65);
    layoutIds.put(R.layout.fragment_dialog_ring_bill, 66);
    layoutIds.put(R.layout.fragment_dialog_ring_list, 67);
    layoutIds.put(R.layout.fragment_dialog_set_ring, 68);
    layoutIds.put(R.layout.fragment_dialog_set_timer, 69);
    layoutIds.put(R.layout.fragment_entertainment, 70);
    layoutIds.put(R.layout.fragment_feature_sheet, 71);
    layoutIds.put(R.layout.fragment_featured_rank, 72);
    layoutIds.put(R.layout.fragment_fp_home, 73);
    layoutIds.put(R.layout.fragment_fr_home, 74);
    layoutIds.put(R.layout.fragment_free_local, 75);
    layoutIds.put(R.layout.fragment_grid_home, 76);
    // Inflating fragment_home looks up its resource id here and gets 77. Then (77 - 1) / 50 = 1
    // routes it to bindSecondGroup, whose case 77 accepts the tag layout/fragment_home_0 and
    // builds FragmentHomeBindingImpl.
    layoutIds.put(R.layout.fragment_home, 77);
    layoutIds.put(R.layout.fragment_home_copy, 78);
    layoutIds.put(R.layout.fragment_home_csszx_music, 79);
    layoutIds.put(R.layout.fragment_home_csszy_music, 80);
    layoutIds.put(R.layout.fragment_home_hnszm, 81);
    layoutIds.put(R.layout.fragment_home_item_hnszm, 82);
    layoutIds.put(R.layout.fragment_home_qwfree, 83);
    layoutIds.put(R.layout.fragment_home_whqt, 84);
    layoutIds.put(R.layout.fragment_home_whxm_music, 85);
    layoutIds.put(R.layout.fragment_home_wyk, 86);
    layoutIds.put(R.layout.fragment_hot_rank, 87);
    layoutIds.put(R.layout.fragment_knowlage, 88);
    layoutIds.put(R.layout.fragment_knowledge, 89);
    layoutIds.put(R.layout.fragment_light_stick, 90);
    layoutIds.put(R.layout.fragment_local, 91);
    layoutIds.put(R.layout.fragment_local_list, 92);
    layoutIds.put(R.layout.fragment_local_music, 93);
    layoutIds.put(R.layout.fragment_lyric, 94);
    layoutIds.put(R.layout.fragment_member_dialog_copy, 95);
    layoutIds.put(R.layout.fragment_mine, 96);
    layoutIds.put(R.layout.fragment_mine_copy, 97);
    layoutIds.put(R.layout.fragment_mine_wyk, 98);
    layoutIds.put(R.layout.fragment_music, 99);
    // Index 100 still gives (100 - 1) / 50 = 1, so it is the last slot of the second block.
    layoutIds.put(R.layout.fragment_music_hall, 100);
    // From 101 on, the quotient is 2, so this entry and the next 49 belong to bindThirdGroup.
    layoutIds.put(R.layout.fragment_music_lighting, 101);
    layoutIds.put(R.layout.fragment_music_local, 102);
    layoutIds.put(R.layout.fragment_music_tool, 103);
    layoutIds.put(R.layout.fragment_my_music, 104);
    layoutIds.put(R.layout.fragment_my_play_list, 105);
    layoutIds.put(R.layout.fragment_new_home, 106);
    layoutIds.put(R.layout.fragment_news, 107);
    layoutIds.put(R.layout.fragment_playlists, 108);
    layoutIds.put(R.layout.fragment_radio_hnszm, 109);
    layoutIds.put(R.layout.fragment_radio_page, 110);
    layoutIds.put(R.layout.fragment_rank, 111);
    layoutIds.put(R.layout.fragment_rank_list, 112);
    layoutIds.put(R.layout.fragment_rank_list_item, 113);
    layoutIds.put(R.layout.fragment_ring_bill, 114);
    layoutIds.put(R.layout.fragment_search_recommend, 115);
    layoutIds.put(R.layout.fragment_search_result, 116);
    layoutIds.put(R.layout.fragment_sheet, 117);
    layoutIds.put(R.layout.fragment_song_list, 118);
    layoutIds.put(R.layout.fragment_sound_line_test, 119);
    layoutIds.put(R.layout.fragment_what_hear_today, 120);
    layoutIds.put(R.layout.fragment_whct_music_home, 121);
    layoutIds.put(R.layout.fragment_whszm_music, 122);
    // From 123 on, the names no longer start with activity, dialog or fragment. The numbering
    // keeps following the put order, so home_tab_layout is simply the next index, 123, in block 2.
    layoutIds.put(R.layout.home_tab_layout, 123);
    layoutIds.put(R.layout.include_splash_layout_loading, 124);
    layoutIds.put(R.layout.include_title_bar, 125);
    layoutIds.put(R.layout.index_tap, 126);
    layoutIds.put(R.layout.item_ad, 127);
    layoutIds.put(R.layout.item_agreement, 128);
    layoutIds.put(R.layout.item_banner, 129);
    layoutIds.put(R.layout.item_bell_list, 130);
    layoutIds.put(R.layout.item_feature_rank, 131);
    layoutIds.put(R.layout.item_feature_sheet, 132);
    layoutIds.put(R.layout.item_featured_rank_layout, 133);
    layoutIds.put(R.layout.item_history, 134);
    layoutIds.put(R.layout.item_home_fragment, 135);
    layoutIds.put(R.layout.item_home_layout, 136);
    layoutIds.put(R.layout.item_home_yearhot, 137);
    layoutIds.put(R.layout.item_hot_rank_layout, 138);
    layoutIds.put(R.layout.item_local_layout, 139);
    layoutIds.put(R.layout.item_more_sheet, 140);
    layoutIds.put(R.layout.item_music_news_item_first, 141);
    layoutIds.put(R.layout.item_music_news_item_second, 142);
    layoutIds.put(R.layout.item_music_news_list, 143);
    layoutIds.put(R.layout.item_my_music_list, 144);
    layoutIds.put(R.layout.item_my_play_list, 145);
    layoutIds.put(R.layout.item_my_search, 146);
    layoutIds.put(R.layout.item_new, 147);
    layoutIds.put(R.layout.item_recently_play, 148);
    layoutIds.put(R.layout.item_ring_bell, 149);
    // Index 150 closes the third block: (150 - 1) / 50 = 2.
    layoutIds.put(R.layout.item_ring_list, 150);
    // Index 151 starts the fourth block, since (151 - 1) / 50 = 3. This block runs from 151 to 165
    // and leaves room up to 200.
    layoutIds.put(R.layout.item_search_discovered, 151);
    layoutIds.put(R.layout.item_search_result, 152);
    layoutIds.put(R.layout.item_search_ring, 153);
    layoutIds.put(R.layout.item_selected_layout, 154);
    layoutIds.put(R.layout.item_set_timer, 155);
    layoutIds.put(R.layout.item_simple_list_text, 156);
    layoutIds.put(R.layout.item_song_list, 157);
    layoutIds.put(R.layout.item_title_tab, 158);
    layoutIds.put(R.layout.item_wplay_rank_layout, 159);
    layoutIds.put(R.layout.layout_empty_view, 160);
    layoutIds.put(R.layout.more_bottom_sheet_dialog, 161);
    layoutIds.put(R.layout.page_music, 162);
    layoutIds.put(R.layout.play_bottom_sheet_dialog, 163);
    layoutIds.put(R.layout.popupwindow_del_music, 164);
    // 165 is the highest index. A new layout put here as 166 would land in the fourth block, since
    // (166 - 1) / 50 = 3, and would need a case in bindFourthGroup. An index of 201 or more would
    // give a quotient of 4, for which getDataBinder's switch has no case, so that layout would
    // come back as null.
    layoutIds.put(R.layout.tool_view, 165);
  }

  /**
   * Resolves local indices 1 to 50. The localFieldId parameter receives the layout index read from
   * layoutIds, and tag is the root view's tag, which the caller has already checked to be
   * non-null. A matching case either returns a new binding built on the given component and view,
   * or throws if the tag names another layout. Nothing is cached, so each call constructs a fresh
   * binding object.
   */
  private final ViewDataBinding bindFirstGroup(DataBindingComponent component, View view, int localFieldId, Object tag) {
    // The case labels here run from 1 to 50 with no gaps, matching exactly the indices that
    // getDataBinder routes to this method.
    switch(localFieldId) {
      // Index 1 is activity_about. Every case in the four group methods has this same shape:
      // compare the tag against one fixed string, build the binding on a match, and otherwise
      // throw.
      case  1: {
        // The string literal is the receiver of equals, so a tag that is not a String compares
        // false and ends in the exception below rather than a ClassCastException. The expected
        // form is layout/, then the layout name, then _0.
        if ("layout/activity_about_0".equals(tag)) {
          return new ActivityAboutBindingImpl(component, view);
        }
        // A mismatch means the view inflated for this layout id carries a tag naming something
        // else. The message echoes the tag it received. For example, a tag of
        // layout/activity_login_0 reaching this case gives "The tag for activity_about is invalid.
        // Received: layout/activity_login_0".
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_about_copy_0".equals(tag)) {
          return new ActivityAboutCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_about_copy is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_bind_mobile_0".equals(tag)) {
          return new ActivityBindMobileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bind_mobile is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_chart_0".equals(tag)) {
          return new ActivityChartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chart is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_check_mobile_0".equals(tag)) {
          return new ActivityCheckMobileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_check_mobile is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_contact_service_0".equals(tag)) {
          return new ActivityContactServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_service is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_feature_rank_0".equals(tag)) {
          return new ActivityFeatureRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feature_rank is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_feedback_0".equals(tag)) {
          return new ActivityFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_feedback_copy_0".equals(tag)) {
          return new ActivityFeedbackCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback_copy is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_home_ranking_0".equals(tag)) {
          return new ActivityHomeRankingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_ranking is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_home_select_0".equals(tag)) {
          return new ActivityHomeSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_select is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/activity_home_sheet_0".equals(tag)) {
          return new ActivityHomeSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_sheet is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_home_type_0".equals(tag)) {
          return new ActivityHomeTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_type is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_local_0".equals(tag)) {
          return new ActivityLocalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_local is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_my_music_list_0".equals(tag)) {
          return new ActivityMyMusicListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_music_list is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_my_search_0".equals(tag)) {
          return new ActivityMySearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_search is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/activity_person_0".equals(tag)) {
          return new ActivityPersonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_person is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/activity_play_music_0".equals(tag)) {
          return new ActivityPlayMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_play_music is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_playlist_detail_0".equals(tag)) {
          return new ActivityPlaylistDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_playlist_detail is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_privacy_set_0".equals(tag)) {
          return new ActivityPrivacySetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_privacy_set is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_public_play_list_0".equals(tag)) {
          return new ActivityPublicPlayListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_public_play_list is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_rank_0".equals(tag)) {
          return new ActivityRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rank is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/activity_recently_play_list_0".equals(tag)) {
          return new ActivityRecentlyPlayListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recently_play_list is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/activity_red_packet_0".equals(tag)) {
          return new ActivityRedPacketBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_red_packet is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/activity_red_packet_rule_0".equals(tag)) {
          return new ActivityRedPacketRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_red_packet_rule is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/activity_search_0".equals(tag)) {
          return new ActivitySearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/activity_set_0".equals(tag)) {
          return new ActivitySetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/activity_set_password_0".equals(tag)) {
          return new ActivitySetPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_password is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/activity_set_wyk_0".equals(tag)) {
          return new ActivitySetWykBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_wyk is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/activity_sheet_0".equals(tag)) {
          return new ActivitySheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sheet is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/activity_sms_login_0".equals(tag)) {
          return new ActivitySmsLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sms_login is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/activity_song_detail_0".equals(tag)) {
          return new ActivitySongDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_song_detail is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/activity_stub_0".equals(tag)) {
          return new ActivityStubBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_stub is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/activity_teenage_0".equals(tag)) {
          return new ActivityTeenageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_teenage is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/activity_teenage_lock_screen_0".equals(tag)) {
          return new ActivityTeenageLockScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_teenage_lock_screen is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/activity_teenage_password_0".equals(tag)) {
          return new ActivityTeenagePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_teenage_password is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/activity_timer_0".equals(tag)) {
          return new ActivityTimerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_timer is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/activity_webview_0".equals(tag)) {
          return new ActivityWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/activity_webview_copy_0".equals(tag)) {
          return new ActivityWebviewCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview_copy is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/activity_year_hot_0".equals(tag)) {
          return new ActivityYearHotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_year_hot is invalid. Received: " + tag);
      }
      // Index 44, dialog_add_to_sheet, is handled here rather than in a dialog-specific method,
      // because only the block number decides the group.
      case  44: {
        if ("layout/dialog_add_to_sheet_0".equals(tag)) {
          return new DialogAddToSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_add_to_sheet is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/dialog_agreement_strict_mode_0".equals(tag)) {
          return new DialogAgreementStrictModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_agreement_strict_mode is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/dialog_avatar_0".equals(tag)) {
          return new DialogAvatarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_avatar is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/dialog_bottom_add_to_sheet_0".equals(tag)) {
          return new DialogBottomAddToSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bottom_add_to_sheet is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/dialog_common_list_0".equals(tag)) {
          return new DialogCommonListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_common_list is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/dialog_common_update_info_0".equals(tag)) {
          return new DialogCommonUpdateInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_common_update_info is invalid. Received: " + tag);
      }
      // Index 50 is the last label this switch handles; 51 and above go to bindSecondGroup.
      case  50: {
        if ("layout/dialog_create_ring_bell_0".equals(tag)) {
          return new DialogCreateRingBellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_create_ring_bell is invalid. Received: " + tag);
      }
    }
    // This is reached only for an index with no case here, that is, one outside 1 to 50.
    // getDataBinder sends only indices 1 to 50 to this method, so along that path the switch
    // always returns or throws first.
    return null;
  }

  /**
   * Resolves local indices 51 to 100 the same way bindFirstGroup does: a fixed tag check, then
   * either a new binding or an IllegalArgumentException. The labels keep the global numbers, so
   * case 51 here corresponds to put number 51 in layoutIds.
   */
  private final ViewDataBinding bindSecondGroup(DataBindingComponent component, View view, int localFieldId, Object tag) {
    switch(localFieldId) {
      // Index 51 is the first label here, matching (51 - 1) / 50 = 1 in getDataBinder.
      case  51: {
        // The tag check works as in the first group: a non-String or differently named tag falls
        // through to the throw below.
        if ("layout/dialog_delete_music_confirm_0".equals(tag)) {
          return new DialogDeleteMusicConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_delete_music_confirm is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/dialog_instrument_desc_0".equals(tag)) {
          return new DialogInstrumentDescBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_instrument_desc is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/dialog_nickname_0".equals(tag)) {
          return new DialogNicknameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_nickname is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/dialog_reject_permission_tips_0".equals(tag)) {
          return new DialogRejectPermissionTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_reject_permission_tips is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/dialog_reward_video_tip_0".equals(tag)) {
          return new DialogRewardVideoTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_reward_video_tip is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/dialog_sex_0".equals(tag)) {
          return new DialogSexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sex is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/dialog_timer_choose_0".equals(tag)) {
          return new DialogTimerChooseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_timer_choose is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/dialog_yinsi_confirm_0".equals(tag)) {
          return new DialogYinsiConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_yinsi_confirm is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/dialog_yinsi_new_0".equals(tag)) {
          return new DialogYinsiNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_yinsi_new is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/flow_item_layout_0".equals(tag)) {
          return new FlowItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for flow_item_layout is invalid. Received: " + tag);
      }
      // fragment_article is index 61. Its root view must carry layout/fragment_article_0 for
      // FragmentArticleBindingImpl to be built.
      case  61: {
        if ("layout/fragment_article_0".equals(tag)) {
          return new FragmentArticleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_article is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/fragment_article_detail_0".equals(tag)) {
          return new FragmentArticleDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_article_detail is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/fragment_bottom_bar_0".equals(tag)) {
          return new FragmentBottomBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_bar is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/fragment_demo_0".equals(tag)) {
          return new FragmentDemoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_demo is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/fragment_dialog_contact_permissions_0".equals(tag)) {
          return new FragmentDialogContactPermissionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_contact_permissions is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/fragment_dialog_ring_bill_0".equals(tag)) {
          return new FragmentDialogRingBillBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_ring_bill is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/fragment_dialog_ring_list_0".equals(tag)) {
          return new FragmentDialogRingListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_ring_list is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/fragment_dialog_set_ring_0".equals(tag)) {
          return new FragmentDialogSetRingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_set_ring is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/fragment_dialog_set_timer_0".equals(tag)) {
          return new FragmentDialogSetTimerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_set_timer is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout/fragment_entertainment_0".equals(tag)) {
          return new FragmentEntertainmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_entertainment is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/fragment_feature_sheet_0".equals(tag)) {
          return new FragmentFeatureSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feature_sheet is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/fragment_featured_rank_0".equals(tag)) {
          return new FragmentFeaturedRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_featured_rank is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/fragment_fp_home_0".equals(tag)) {
          return new FragmentFpHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fp_home is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/fragment_fr_home_0".equals(tag)) {
          return new FragmentFrHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fr_home is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/fragment_free_local_0".equals(tag)) {
          return new FragmentFreeLocalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_free_local is invalid. Received: " + tag);
      }
      case  76: {
        if ("layout/fragment_grid_home_0".equals(tag)) {
          return new FragmentGridHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_grid_home is invalid. Received: " + tag);
      }
      // For index 77, a root view tagged layout/fragment_home_0 yields a FragmentHomeBindingImpl.
      // The same index with the tag layout/fragment_home_copy_0 throws, because that tag belongs
      // to index 78.
      case  77: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new FragmentHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout/fragment_home_copy_0".equals(tag)) {
          return new FragmentHomeCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_copy is invalid. Received: " + tag);
      }
      case  79: {
        if ("layout/fragment_home_csszx_music_0".equals(tag)) {
          return new FragmentHomeCsszxMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_csszx_music is invalid. Received: " + tag);
      }
      case  80: {
        if ("layout/fragment_home_csszy_music_0".equals(tag)) {
          return new FragmentHomeCsszyMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_csszy_music is invalid. Received: " + tag);
      }
      case  81: {
        if ("layout/fragment_home_hnszm_0".equals(tag)) {
          return new FragmentHomeHnszmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_hnszm is invalid. Received: " + tag);
      }
      case  82: {
        if ("layout/fragment_home_item_hnszm_0".equals(tag)) {
          return new FragmentHomeItemHnszmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_item_hnszm is invalid. Received: " + tag);
      }
      case  83: {
        if ("layout/fragment_home_qwfree_0".equals(tag)) {
          return new FragmentHomeQwfreeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_qwfree is invalid. Received: " + tag);
      }
      case  84: {
        if ("layout/fragment_home_whqt_0".equals(tag)) {
          return new FragmentHomeWhqtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_whqt is invalid. Received: " + tag);
      }
      case  85: {
        if ("layout/fragment_home_whxm_music_0".equals(tag)) {
          return new FragmentHomeWhxmMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_whxm_music is invalid. Received: " + tag);
      }
      case  86: {
        if ("layout/fragment_home_wyk_0".equals(tag)) {
          return new FragmentHomeWykBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_wyk is invalid. Received: " + tag);
      }
      case  87: {
        if ("layout/fragment_hot_rank_0".equals(tag)) {
          return new FragmentHotRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_hot_rank is invalid. Received: " + tag);
      }
      // Indices 88 and 89 are two separate layouts whose names differ in spelling. Each has its
      // own tag string and binding class, so neither case accepts the other's tag.
      case  88: {
        if ("layout/fragment_knowlage_0".equals(tag)) {
          return new FragmentKnowlageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_knowlage is invalid. Received: " + tag);
      }
      case  89: {
        if ("layout/fragment_knowledge_0".equals(tag)) {
          return new FragmentKnowledgeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_knowledge is invalid. Received: " + tag);
      }
      case  90: {
        if ("layout/fragment_light_stick_0".equals(tag)) {
          return new FragmentLightStickBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_light_stick is invalid. Received: " + tag);
      }
      case  91: {
        if ("layout/fragment_local_0".equals(tag)) {
          return new FragmentLocalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_local is invalid. Received: " + tag);
      }
      case  92: {
        if ("layout/fragment_local_list_0".equals(tag)) {
          return new FragmentLocalListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_local_list is invalid. Received: " + tag);
      }
      case  93: {
        if ("layout/fragment_local_music_0".equals(tag)) {
          return new FragmentLocalMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_local_music is invalid. Received: " + tag);
      }
      case  94: {
        if ("layout/fragment_lyric_0".equals(tag)) {
          return new FragmentLyricBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lyric is invalid. Received: " + tag);
      }
      case  95: {
        if ("layout/fragment_member_dialog_copy_0".equals(tag)) {
          return new FragmentMemberDialogCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_member_dialog_copy is invalid. Received: " + tag);
      }
      case  96: {
        if ("layout/fragment_mine_0".equals(tag)) {
          return new FragmentMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
      }
      case  97: {
        if ("layout/fragment_mine_copy_0".equals(tag)) {
          return new FragmentMineCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_copy is invalid. Received: " + tag);
      }
      case  98: {
        if ("layout/fragment_mine_wyk_0".equals(tag)) {
          return new FragmentMineWykBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_wyk is invalid. Received: " + tag);
      }
      case  99: {
        if ("layout/fragment_music_0".equals(tag)) {
          return new FragmentMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
      }
      // Index 100 closes this switch; (100 - 1) / 50 = 1 makes it the largest index still routed
      // here.
      case  100: {
        if ("layout/fragment_music_hall_0".equals(tag)) {
          return new FragmentMusicHallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_hall is invalid. Received: " + tag);
      }
    }
    // This is the same fallback as in bindFirstGroup: getDataBinder routes only 51 to 100 here,
    // and each of those has a case.
    return null;
  }

  /**
   * Resolves local indices 101 to 150, the third block of 50. Tag check, construction and failure
   * follow the same pattern as the first two groups.
   */
  private final ViewDataBinding bindThirdGroup(DataBindingComponent component, View view, int localFieldId, Object tag) {
    switch(localFieldId) {
      // Index 101 is sent to this method because (101 - 1) / 50 = 2.
      case  101: {
        if ("layout/fragment_music_lighting_0".equals(tag)) {
          return new FragmentMusicLightingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_lighting is invalid. Received: " + tag);
      }
      case  102: {
        if ("layout/fragment_music_local_0".equals(tag)) {
          return new FragmentMusicLocalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_local is invalid. Received: " + tag);
      }
      case  103: {
        if ("layout/fragment_music_tool_0".equals(tag)) {
          return new FragmentMusicToolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_tool is invalid. Received: " + tag);
      }
      case  104: {
        if ("layout/fragment_my_music_0".equals(tag)) {
          return new FragmentMyMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_music is invalid. Received: " + tag);
      }
      case  105: {
        if ("layout/fragment_my_play_list_0".equals(tag)) {
          return new FragmentMyPlayListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_play_list is invalid. Received: " + tag);
      }
      case  106: {
        if ("layout/fragment_new_home_0".equals(tag)) {
          return new FragmentNewHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_home is invalid. Received: " + tag);
      }
      case  107: {
        if ("layout/fragment_news_0".equals(tag)) {
          return new FragmentNewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_news is invalid. Received: " + tag);
      }
      case  108: {
        if ("layout/fragment_playlists_0".equals(tag)) {
          return new FragmentPlaylistsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_playlists is invalid. Received: " + tag);
      }
      case  109: {
        if ("layout/fragment_radio_hnszm_0".equals(tag)) {
          return new FragmentRadioHnszmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_radio_hnszm is invalid. Received: " + tag);
      }
      case  110: {
        if ("layout/fragment_radio_page_0".equals(tag)) {
          return new FragmentRadioPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_radio_page is invalid. Received: " + tag);
      }
      case  111: {
        if ("layout/fragment_rank_0".equals(tag)) {
          return new FragmentRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rank is invalid. Received: " + tag);
      }
      case  112: {
        if ("layout/fragment_rank_list_0".equals(tag)) {
          return new FragmentRankListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rank_list is invalid. Received: " + tag);
      }
      case  113: {
        if ("layout/fragment_rank_list_item_0".equals(tag)) {
          return new FragmentRankListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rank_list_item is invalid. Received: " + tag);
      }
      case  114: {
        if ("layout/fragment_ring_bill_0".equals(tag)) {
          return new FragmentRingBillBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ring_bill is invalid. Received: " + tag);
      }
      case  115: {
        if ("layout/fragment_search_recommend_0".equals(tag)) {
          return new FragmentSearchRecommendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_recommend is invalid. Received: " + tag);
      }
      case  116: {
        if ("layout/fragment_search_result_0".equals(tag)) {
          return new FragmentSearchResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
      }
      case  117: {
        if ("layout/fragment_sheet_0".equals(tag)) {
          return new FragmentSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sheet is invalid. Received: " + tag);
      }
      case  118: {
        if ("layout/fragment_song_list_0".equals(tag)) {
          return new FragmentSongListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_song_list is invalid. Received: " + tag);
      }
      case  119: {
        if ("layout/fragment_sound_line_test_0".equals(tag)) {
          return new FragmentSoundLineTestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sound_line_test is invalid. Received: " + tag);
      }
      case  120: {
        if ("layout/fragment_what_hear_today_0".equals(tag)) {
          return new FragmentWhatHearTodayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_what_hear_today is invalid. Received: " + tag);
      }
      case  121: {
        if ("layout/fragment_whct_music_home_0".equals(tag)) {
          return new FragmentWhctMusicHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_whct_music_home is invalid. Received: " + tag);
      }
      case  122: {
        if ("layout/fragment_whszm_music_0".equals(tag)) {
          return new FragmentWhszmMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_whszm_music is invalid. Received: " + tag);
      }
      case  123: {
        if ("layout/home_tab_layout_0".equals(tag)) {
          return new HomeTabLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_tab_layout is invalid. Received: " + tag);
      }
      case  124: {
        if ("layout/include_splash_layout_loading_0".equals(tag)) {
          return new IncludeSplashLayoutLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_splash_layout_loading is invalid. Received: " + tag);
      }
      case  125: {
        if ("layout/include_title_bar_0".equals(tag)) {
          return new IncludeTitleBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_title_bar is invalid. Received: " + tag);
      }
      case  126: {
        if ("layout/index_tap_0".equals(tag)) {
          return new IndexTapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for index_tap is invalid. Received: " + tag);
      }
      // item_ad is index 127, in block 2 because (127 - 1) / 50 = 2. A view inflated from it must
      // be tagged layout/item_ad_0.
      case  127: {
        if ("layout/item_ad_0".equals(tag)) {
          return new ItemAdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ad is invalid. Received: " + tag);
      }
      case  128: {
        if ("layout/item_agreement_0".equals(tag)) {
          return new ItemAgreementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_agreement is invalid. Received: " + tag);
      }
      case  129: {
        if ("layout/item_banner_0".equals(tag)) {
          return new ItemBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_banner is invalid. Received: " + tag);
      }
      case  130: {
        if ("layout/item_bell_list_0".equals(tag)) {
          return new ItemBellListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bell_list is invalid. Received: " + tag);
      }
      case  131: {
        if ("layout/item_feature_rank_0".equals(tag)) {
          return new ItemFeatureRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_feature_rank is invalid. Received: " + tag);
      }
      case  132: {
        if ("layout/item_feature_sheet_0".equals(tag)) {
          return new ItemFeatureSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_feature_sheet is invalid. Received: " + tag);
      }
      case  133: {
        if ("layout/item_featured_rank_layout_0".equals(tag)) {
          return new ItemFeaturedRankLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_featured_rank_layout is invalid. Received: " + tag);
      }
      case  134: {
        if ("layout/item_history_0".equals(tag)) {
          return new ItemHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_history is invalid. Received: " + tag);
      }
      case  135: {
        if ("layout/item_home_fragment_0".equals(tag)) {
          return new ItemHomeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_fragment is invalid. Received: " + tag);
      }
      case  136: {
        if ("layout/item_home_layout_0".equals(tag)) {
          return new ItemHomeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_layout is invalid. Received: " + tag);
      }
      case  137: {
        if ("layout/item_home_yearhot_0".equals(tag)) {
          return new ItemHomeYearhotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_yearhot is invalid. Received: " + tag);
      }
      case  138: {
        if ("layout/item_hot_rank_layout_0".equals(tag)) {
          return new ItemHotRankLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hot_rank_layout is invalid. Received: " + tag);
      }
      case  139: {
        if ("layout/item_local_layout_0".equals(tag)) {
          return new ItemLocalLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_local_layout is invalid. Received: " + tag);
      }
      case  140: {
        if ("layout/item_more_sheet_0".equals(tag)) {
          return new ItemMoreSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_more_sheet is invalid. Received: " + tag);
      }
      case  141: {
        if ("layout/item_music_news_item_first_0".equals(tag)) {
          return new ItemMusicNewsItemFirstBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_music_news_item_first is invalid. Received: " + tag);
      }
      case  142: {
        if ("layout/item_music_news_item_second_0".equals(tag)) {
          return new ItemMusicNewsItemSecondBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_music_news_item_second is invalid. Received: " + tag);
      }
      case  143: {
        if ("layout/item_music_news_list_0".equals(tag)) {
          return new ItemMusicNewsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_music_news_list is invalid. Received: " + tag);
      }
      case  144: {
        if ("layout/item_my_music_list_0".equals(tag)) {
          return new ItemMyMusicListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_music_list is invalid. Received: " + tag);
      }
      case  145: {
        if ("layout/item_my_play_list_0".equals(tag)) {
          return new ItemMyPlayListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_play_list is invalid. Received: " + tag);
      }
      case  146: {
        if ("layout/item_my_search_0".equals(tag)) {
          return new ItemMySearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_search is invalid. Received: " + tag);
      }
      case  147: {
        if ("layout/item_new_0".equals(tag)) {
          return new ItemNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_new is invalid. Received: " + tag);
      }
      case  148: {
        if ("layout/item_recently_play_0".equals(tag)) {
          return new ItemRecentlyPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recently_play is invalid. Received: " + tag);
      }
      case  149: {
        if ("layout/item_ring_bell_0".equals(tag)) {
          return new ItemRingBellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ring_bell is invalid. Received: " + tag);
      }
      // Index 150 is the last label of the third block.
      case  150: {
        if ("layout/item_ring_list_0".equals(tag)) {
          return new ItemRingListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ring_list is invalid. Received: " + tag);
      }
    }
    // This fallback covers an index outside 101 to 150, which getDataBinder does not pass to this
    // method.
    return null;
  }

  /**
   * Resolves local indices 151 to 165. The block has room up to 200, so new layouts numbered 166
   * to 200 belong in this switch.
   */
  private final ViewDataBinding bindFourthGroup(DataBindingComponent component, View view, int localFieldId, Object tag) {
    switch(localFieldId) {
      // Index 151 arrives here because (151 - 1) / 50 = 3.
      case  151: {
        if ("layout/item_search_discovered_0".equals(tag)) {
          return new ItemSearchDiscoveredBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_discovered is invalid. Received: " + tag);
      }
      case  152: {
        if ("layout/item_search_result_0".equals(tag)) {
          return new ItemSearchResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_result is invalid. Received: " + tag);
      }
      case  153: {
        if ("layout/item_search_ring_0".equals(tag)) {
          return new ItemSearchRingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_ring is invalid. Received: " + tag);
      }
      case  154: {
        if ("layout/item_selected_layout_0".equals(tag)) {
          return new ItemSelectedLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_selected_layout is invalid. Received: " + tag);
      }
      case  155: {
        if ("layout/item_set_timer_0".equals(tag)) {
          return new ItemSetTimerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_set_timer is invalid. Received: " + tag);
      }
      case  156: {
        if ("layout/item_simple_list_text_0".equals(tag)) {
          return new ItemSimpleListTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_simple_list_text is invalid. Received: " + tag);
      }
      case  157: {
        if ("layout/item_song_list_0".equals(tag)) {
          return new ItemSongListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_song_list is invalid. Received: " + tag);
      }
      case  158: {
        if ("layout/item_title_tab_0".equals(tag)) {
          return new ItemTitleTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_title_tab is invalid. Received: " + tag);
      }
      case  159: {
        if ("layout/item_wplay_rank_layout_0".equals(tag)) {
          return new ItemWplayRankLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_wplay_rank_layout is invalid. Received: " + tag);
      }
      // layout_empty_view is index 160. Like the other cases, it has no fallback binding: a wrong
      // tag throws rather than returning null.
      case  160: {
        if ("layout/layout_empty_view_0".equals(tag)) {
          return new LayoutEmptyViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_empty_view is invalid. Received: " + tag);
      }
      case  161: {
        if ("layout/more_bottom_sheet_dialog_0".equals(tag)) {
          return new MoreBottomSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for more_bottom_sheet_dialog is invalid. Received: " + tag);
      }
      case  162: {
        if ("layout/page_music_0".equals(tag)) {
          return new PageMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for page_music is invalid. Received: " + tag);
      }
      case  163: {
        if ("layout/play_bottom_sheet_dialog_0".equals(tag)) {
          return new PlayBottomSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for play_bottom_sheet_dialog is invalid. Received: " + tag);
      }
      case  164: {
        if ("layout/popupwindow_del_music_0".equals(tag)) {
          return new PopupwindowDelMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for popupwindow_del_music is invalid. Received: " + tag);
      }
      // Index 165, tool_view, is the highest label that any group handles.
      case  165: {
        // This expects the tag layout/tool_view_0, the same string InnerLayoutIdLookup maps back
        // to R.layout.tool_view.
        if ("layout/tool_view_0".equals(tag)) {
          return new ToolViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_view is invalid. Received: " + tag);
      }
    }
    // This null is returned for an index with no case, which would include 166 to 200 if layoutIds
    // gained entries that this switch lacks. getDataBinder passes that null on unchanged.
    return null;
  }

  /**
   * Lists the other mappers that the data-binding runtime should also consult, beside this one. A
   * new list and new mapper instances are built on every call; nothing is cached here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The androidx baseAdapters mapper comes first in the list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A second mapper, from the library package named in full on this line, follows the androidx
    // one.
    result.add(new com.chad.library.DataBinderMapperImpl());
    // Because each call builds its own ArrayList, a caller that modifies the returned list does
    // not change what later calls return.
    return result;
  }

  /**
   * Builds the binding for a single root view inflated from layoutId. Control goes from layoutIds
   * to a block number, then to one of the four switch methods. The result is null when layoutId is
   * not in the table. For a layout this mapper owns, a missing tag throws RuntimeException and a
   * mismatched tag throws IllegalArgumentException, instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means layoutId is not one of the 165 owned layouts, because SparseIntArray.get
    // falls back to 0 for unknown keys.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Layouts that this mapper does not own skip straight to the final return null, without the
    // view's tag being read.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the group methods compare the same object that
      // this null check saw.
      final Object tag = view.getTag();
      // An owned layout whose root view has no tag cannot be matched to a case, so this fails
      // before any group method runs.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division picks the block of 50: index 1 gives 0, 50 gives 0, 51 gives 1, 100 gives
      // 1, 101 gives 2, 150 gives 2, 151 gives 3 and 165 gives 3. Subtracting 1 first is what
      // keeps 50 and 100 in the lower block; without it, 50 / 50 would be 1 and index 50 would go
      // to a group that has no case for it.
      switch((localizedLayoutId - 1) / 50) {
        // Block 0 covers indices 1 to 50.
        case  0: {
          // The index is passed unchanged, not reduced to 1 to 50, so every group's case labels
          // use the global numbers from layoutIds.
          return bindFirstGroup(component, view, localizedLayoutId, tag);
        }
        // Block 1 covers indices 51 to 100.
        case  1: {
          return bindSecondGroup(component, view, localizedLayoutId, tag);
        }
        // Block 2 covers indices 101 to 150.
        case  2: {
          return bindThirdGroup(component, view, localizedLayoutId, tag);
        }
        // Block 3 covers 151 to 165. A quotient of 4 or more has no case and falls through to the
        // return below.
        case  3: {
          return bindFourthGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    // This null is reached for layouts not in layoutIds, and for a block number with no case
    // above.
    return null;
  }

  /**
   * Turns a tag string such as layout/fragment_home_0 back into its layout resource id, the
   * reverse of the path from resource id to tag check. It returns 0 for a null or unknown tag, the
   * same 0 that layoutIds uses to mean a layout is not owned.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns before InnerLayoutIdLookup is touched, so this call does not initialize
    // that class or build its 165-entry map.
    if (tag == null) {
      return 0;
    }
    // The first read of sKeys here triggers InnerLayoutIdLookup's static initializer, so the map
    // is built lazily on the first non-null tag. The key must match exactly, including the layout/
    // prefix and the _0 suffix; fragment_home alone yields null here.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes first because the conditional's type is int, and unboxing a null Integer
    // would throw NullPointerException. For example, layout/tool_view_0 yields R.layout.tool_view,
    // and a tag absent from the map yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup. That table holds only id 0,
   * mapped to _all, so 0 gives _all and any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key and no default is supplied, so callers
    // receive null for ids other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Overload for a layout whose inflation produces several root views. A null or empty array
   * returns null before the layout is looked up. For a layout this mapper owns, the first view's
   * tag must be non-null or a RuntimeException is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The null test comes first so that views.length is never read on a null array. The length
    // test keeps views[0] below from throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same lookup as in the single-view overload: 0 means the layout is not owned, and
    // the tag is then not read.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; views after index 0 are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Holder class for the variable-name table. As a nested static class it is initialized on the
   * first read of sKeys, which happens in convertBrIdToString, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 1 fits the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 maps to _all, and no other id has a name in this table.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource-id map used by getLayoutId. Its static block runs on the first
   * read of sKeys, so if getLayoutId is never called with a non-null tag, the map is never built.
   * The keys are the same strings that the group methods compare against, and the values are the
   * resource ids used as keys in layoutIds.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(165) rounds its capacity up to the next power of two, 256, with a resize threshold
     * of 256 × 0.75 = 192, so the 165 puts below fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(165);

    static {
      // The keys follow the same order as the layoutIds puts, starting with the tag that
      // bindFirstGroup's case 1 checks. A tag added to a switch case without a matching line here
      // would make getLayoutId return 0 for it.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_about_copy_0", R.layout.activity_about_copy);
      sKeys.put("layout/activity_bind_mobile_0", R.layout.activity_bind_mobile);
      sKeys.put("layout/activity_chart_0", R.layout.activity_chart);
      sKeys.put("layout/activity_check_mobile_0", R.layout.activity_check_mobile);
      sKeys.put("layout/activity_contact_service_0", R.layout.activity_contact_service);
      sKeys.put("layout/activity_feature_rank_0", R.layout.activity_feature_rank);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_feedback_copy_0", R.layout.activity_feedback_copy);
      sKeys.put("layout/activity_home_ranking_0", R.layout.activity_home_ranking);
      sKeys.put("layout/activity_home_select_0", R.layout.activity_home_select);
      sKeys.put("layout/activity_home_sheet_0", R.layout.activity_home_sheet);
      sKeys.put("layout/activity_home_type_0", R.layout.activity_home_type);
      sKeys.put("layout/activity_local_0", R.layout.activity_local);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_my_music_list_0", R.layout.activity_my_music_list);
      sKeys.put("layout/activity_my_search_0", R.layout.activity_my_search);
      sKeys.put("layout/activity_person_0", R.layout.activity_person);
      sKeys.put("layout/activity_play_music_0", R.layout.activity_play_music);
      sKeys.put("layout/activity_playlist_detail_0", R.layout.activity_playlist_detail);
      sKeys.put("layout/activity_privacy_set_0", R.layout.activity_privacy_set);
      sKeys.put("layout/activity_public_play_list_0", R.layout.activity_public_play_list);
      sKeys.put("layout/activity_rank_0", R.layout.activity_rank);
      sKeys.put("layout/activity_recently_play_list_0", R.layout.activity_recently_play_list);
      sKeys.put("layout/activity_red_packet_0", R.layout.activity_red_packet);
      sKeys.put("layout/activity_red_packet_rule_0", R.layout.activity_red_packet_rule);
      sKeys.put("layout/activity_search_0", R.layout.activity_search);
      sKeys.put("layout/activity_set_0", R.layout.activity_set);
      sKeys.put("layout/activity_set_password_0", R.layout.activity_set_password);
      sKeys.put("layout/activity_set_wyk_0", R.layout.activity_set_wyk);
      sKeys.put("layout/activity_sheet_0", R.layout.activity_sheet);
      sKeys.put("layout/activity_sms_login_0", R.layout.activity_sms_login);
      sKeys.put("layout/activity_song_detail_0", R.layout.activity_song_detail);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_stub_0", R.layout.activity_stub);
      sKeys.put("layout/activity_teenage_0", R.layout.activity_teenage);
      sKeys.put("layout/activity_teenage_lock_screen_0", R.layout.activity_teenage_lock_screen);
      sKeys.put("layout/activity_teenage_password_0", R.layout.activity_teenage_password);
      sKeys.put("layout/activity_timer_0", R.layout.activity_timer);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/activity_webview_copy_0", R.layout.activity_webview_copy);
      sKeys.put("layout/activity_year_hot_0", R.layout.activity_year_hot);
      sKeys.put("layout/dialog_add_to_sheet_0", R.layout.dialog_add_to_sheet);
      sKeys.put("layout/dialog_agreement_strict_mode_0", R.layout.dialog_agreement_strict_mode);
      sKeys.put("layout/dialog_avatar_0", R.layout.dialog_avatar);
      sKeys.put("layout/dialog_bottom_add_to_sheet_0", R.layout.dialog_bottom_add_to_sheet);
      sKeys.put("layout/dialog_common_list_0", R.layout.dialog_common_list);
      sKeys.put("layout/dialog_common_update_info_0", R.layout.dialog_common_update_info);
      sKeys.put("layout/dialog_create_ring_bell_0", R.layout.dialog_create_ring_bell);
      // A later put with an existing key would replace the earlier value in a HashMap. Here each
      // tag string appears once, so each key resolves to a single resource id.
      sKeys.put("layout/dialog_delete_music_confirm_0", R.layout.dialog_delete_music_confirm);
      sKeys.put("layout/dialog_instrument_desc_0", R.layout.dialog_instrument_desc);
      sKeys.put("layout/dialog_nickname_0", R.layout.dialog_nickname);
      sKeys.put("layout/dialog_reject_permission_tips_0", R.layout.dialog_reject_permission_tips);
      sKeys.put("layout/dialog_reward_video_tip_0", R.layout.dialog_reward_video_tip);
      sKeys.put("layout/dialog_sex_0", R.layout.dialog_sex);
      sKeys.put("layout/dialog_timer_choose_0", R.layout.dialog_timer_choose);
      sKeys.put("layout/dialog_yinsi_confirm_0", R.layout.dialog_yinsi_confirm);
      sKeys.put("layout/dialog_yinsi_new_0", R.layout.dialog_yinsi_new);
      sKeys.put("layout/flow_item_layout_0", R.layout.flow_item_layout);
      sKeys.put("layout/fragment_article_0", R.layout.fragment_article);
      sKeys.put("layout/fragment_article_detail_0", R.layout.fragment_article_detail);
      sKeys.put("layout/fragment_bottom_bar_0", R.layout.fragment_bottom_bar);
      sKeys.put("layout/fragment_demo_0", R.layout.fragment_demo);
      sKeys.put("layout/fragment_dialog_contact_permissions_0", R.layout.fragment_dialog_contact_permissions);
      sKeys.put("layout/fragment_dialog_ring_bill_0", R.layout.fragment_dialog_ring_bill);
      sKeys.put("layout/fragment_dialog_ring_list_0", R.layout.fragment_dialog_ring_list);
      sKeys.put("layout/fragment_dialog_set_ring_0", R.layout.fragment_dialog_set_ring);
      sKeys.put("layout/fragment_dialog_set_timer_0", R.layout.fragment_dialog_set_timer);
      sKeys.put("layout/fragment_entertainment_0", R.layout.fragment_entertainment);
      sKeys.put("layout/fragment_feature_sheet_0", R.layout.fragment_feature_sheet);
      sKeys.put("layout/fragment_featured_rank_0", R.layout.fragment_featured_rank);
      sKeys.put("layout/fragment_fp_home_0", R.layout.fragment_fp_home);
      sKeys.put("layout/fragment_fr_home_0", R.layout.fragment_fr_home);
      sKeys.put("layout/fragment_free_local_0", R.layout.fragment_free_local);
      sKeys.put("layout/fragment_grid_home_0", R.layout.fragment_grid_home);
      // getLayoutId("layout/fragment_home_0") returns R.layout.fragment_home. Passing that id to
      // getDataBinder maps it to index 77, whose case expects this very tag, which connects the
      // two tables.
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_home_copy_0", R.layout.fragment_home_copy);
      sKeys.put("layout/fragment_home_csszx_music_0", R.layout.fragment_home_csszx_music);
      sKeys.put("layout/fragment_home_csszy_music_0", R.layout.fragment_home_csszy_music);
      sKeys.put("layout/fragment_home_hnszm_0", R.layout.fragment_home_hnszm);
      sKeys.put("layout/fragment_home_item_hnszm_0", R.layout.fragment_home_item_hnszm);
      sKeys.put("layout/fragment_home_qwfree_0", R.layout.fragment_home_qwfree);
      sKeys.put("layout/fragment_home_whqt_0", R.layout.fragment_home_whqt);
      sKeys.put("layout/fragment_home_whxm_music_0", R.layout.fragment_home_whxm_music);
      sKeys.put("layout/fragment_home_wyk_0", R.layout.fragment_home_wyk);
      sKeys.put("layout/fragment_hot_rank_0", R.layout.fragment_hot_rank);
      sKeys.put("layout/fragment_knowlage_0", R.layout.fragment_knowlage);
      sKeys.put("layout/fragment_knowledge_0", R.layout.fragment_knowledge);
      sKeys.put("layout/fragment_light_stick_0", R.layout.fragment_light_stick);
      sKeys.put("layout/fragment_local_0", R.layout.fragment_local);
      sKeys.put("layout/fragment_local_list_0", R.layout.fragment_local_list);
      sKeys.put("layout/fragment_local_music_0", R.layout.fragment_local_music);
      sKeys.put("layout/fragment_lyric_0", R.layout.fragment_lyric);
      sKeys.put("layout/fragment_member_dialog_copy_0", R.layout.fragment_member_dialog_copy);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_mine_copy_0", R.layout.fragment_mine_copy);
      sKeys.put("layout/fragment_mine_wyk_0", R.layout.fragment_mine_wyk);
      sKeys.put("layout/fragment_music_0", R.layout.fragment_music);
      sKeys.put("layout/fragment_music_hall_0", R.layout.fragment_music_hall);
      // This is the tag for index 101, the first layout resolved by bindThirdGroup. The map itself
      // has no notion of blocks; it only pairs strings with resource ids.
      sKeys.put("layout/fragment_music_lighting_0", R.layout.fragment_music_lighting);
      sKeys.put("layout/fragment_music_local_0", R.layout.fragment_music_local);
      sKeys.put("layout/fragment_music_tool_0", R.layout.fragment_music_tool);
      sKeys.put("layout/fragment_my_music_0", R.layout.fragment_my_music);
      sKeys.put("layout/fragment_my_play_list_0", R.layout.fragment_my_play_list);
      sKeys.put("layout/fragment_new_home_0", R.layout.fragment_new_home);
      sKeys.put("layout/fragment_news_0", R.layout.fragment_news);
      sKeys.put("layout/fragment_playlists_0", R.layout.fragment_playlists);
      sKeys.put("layout/fragment_radio_hnszm_0", R.layout.fragment_radio_hnszm);
      sKeys.put("layout/fragment_radio_page_0", R.layout.fragment_radio_page);
      sKeys.put("layout/fragment_rank_0", R.layout.fragment_rank);
      sKeys.put("layout/fragment_rank_list_0", R.layout.fragment_rank_list);
      sKeys.put("layout/fragment_rank_list_item_0", R.layout.fragment_rank_list_item);
      sKeys.put("layout/fragment_ring_bill_0", R.layout.fragment_ring_bill);
      sKeys.put("layout/fragment_search_recommend_0", R.layout.fragment_search_recommend);
      sKeys.put("layout/fragment_search_result_0", R.layout.fragment_search_result);
      sKeys.put("layout/fragment_sheet_0", R.layout.fragment_sheet);
      sKeys.put("layout/fragment_song_list_0", R.layout.fragment_song_list);
      sKeys.put("layout/fragment_sound_line_test_0", R.layout.fragment_sound_line_test);
      sKeys.put("layout/fragment_what_hear_today_0", R.layout.fragment_what_hear_today);
      sKeys.put("layout/fragment_whct_music_home_0", R.layout.fragment_whct_music_home);
      sKeys.put("layout/fragment_whszm_music_0", R.layout.fragment_whszm_music);
      sKeys.put("layout/home_tab_layout_0", R.layout.home_tab_layout);
      sKeys.put("layout/include_splash_layout_loading_0", R.layout.include_splash_layout_loading);
      sKeys.put("layout/include_title_bar_0", R.layout.include_title_bar);
      sKeys.put("layout/index_tap_0", R.layout.index_tap);
      sKeys.put("layout/item_ad_0", R.layout.item_ad);
      sKeys.put("layout/item_agreement_0", R.layout.item_agreement);
      sKeys.put("layout/item_banner_0", R.layout.item_banner);
      sKeys.put("layout/item_bell_list_0", R.layout.item_bell_list);
      sKeys.put("layout/item_feature_rank_0", R.layout.item_feature_rank);
      sKeys.put("layout/item_feature_sheet_0", R.layout.item_feature_sheet);
      sKeys.put("layout/item_featured_rank_layout_0", R.layout.item_featured_rank_layout);
      sKeys.put("layout/item_history_0", R.layout.item_history);
      sKeys.put("layout/item_home_fragment_0", R.layout.item_home_fragment);
      sKeys.put("layout/item_home_layout_0", R.layout.item_home_layout);
      sKeys.put("layout/item_home_yearhot_0", R.layout.item_home_yearhot);
      sKeys.put("layout/item_hot_rank_layout_0", R.layout.item_hot_rank_layout);
      sKeys.put("layout/item_local_layout_0", R.layout.item_local_layout);
      sKeys.put("layout/item_more_sheet_0", R.layout.item_more_sheet);
      sKeys.put("layout/item_music_news_item_first_0", R.layout.item_music_news_item_first);
      sKeys.put("layout/item_music_news_item_second_0", R.layout.item_music_news_item_second);
      sKeys.put("layout/item_music_news_list_0", R.layout.item_music_news_list);
      sKeys.put("layout/item_my_music_list_0", R.layout.item_my_music_list);
      sKeys.put("layout/item_my_play_list_0", R.layout.item_my_play_list);
      sKeys.put("layout/item_my_search_0", R.layout.item_my_search);
      sKeys.put("layout/item_new_0", R.layout.item_new);
      sKeys.put("layout/item_recently_play_0", R.layout.item_recently_play);
      sKeys.put("layout/item_ring_bell_0", R.layout.item_ring_bell);
      sKeys.put("layout/item_ring_list_0", R.layout.item_ring_list);
      // This is the tag for index 151, the first layout in the fourth block of getDataBinder.
      sKeys.put("layout/item_search_discovered_0", R.layout.item_search_discovered);
      sKeys.put("layout/item_search_result_0", R.layout.item_search_result);
      sKeys.put("layout/item_search_ring_0", R.layout.item_search_ring);
      sKeys.put("layout/item_selected_layout_0", R.layout.item_selected_layout);
      sKeys.put("layout/item_set_timer_0", R.layout.item_set_timer);
      sKeys.put("layout/item_simple_list_text_0", R.layout.item_simple_list_text);
      sKeys.put("layout/item_song_list_0", R.layout.item_song_list);
      sKeys.put("layout/item_title_tab_0", R.layout.item_title_tab);
      sKeys.put("layout/item_wplay_rank_layout_0", R.layout.item_wplay_rank_layout);
      sKeys.put("layout/layout_empty_view_0", R.layout.layout_empty_view);
      sKeys.put("layout/more_bottom_sheet_dialog_0", R.layout.more_bottom_sheet_dialog);
      sKeys.put("layout/page_music_0", R.layout.page_music);
      sKeys.put("layout/play_bottom_sheet_dialog_0", R.layout.play_bottom_sheet_dialog);
      sKeys.put("layout/popupwindow_del_music_0", R.layout.popupwindow_del_music);
      // This is the last of the 165 entries, mirroring tool_view at index 165 in layoutIds. A new
      // layout needs a line here, a put in layoutIds and a case in the group method its index
      // selects.
      sKeys.put("layout/tool_view_0", R.layout.tool_view);
    }
  }
}
