package com.calvarix.waypoint.widget;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_widget_power = 2131165334;

    public static int widget_arrow = 2131165361;

    public static int widget_container_bg = 2131165362;

    public static int widget_frame = 2131165363;

    public static int widget_power_active = 2131165364;

    public static int widget_power_paused = 2131165365;

    public static int widget_ring_arrived_bg = 2131165366;

    public static int widget_ring_bg = 2131165367;

    public static int widget_ring_missing_bg = 2131165368;

    public static int widget_ring_sonar_0 = 2131165369;

    public static int widget_ring_sonar_1 = 2131165370;

    public static int widget_ring_sonar_2 = 2131165371;

    public static int widget_ring_sonar_3 = 2131165372;

    public static int widget_ring_sonar_4 = 2131165373;

    public static int widget_ring_sonar_5 = 2131165374;

    private drawable() {
    }
  }

  public static final class id {
    public static int cell_0 = 2131230796;

    public static int cell_0_arrow = 2131230797;

    public static int cell_0_dist = 2131230798;

    public static int cell_0_emoji = 2131230799;

    public static int cell_0_name = 2131230800;

    public static int cell_0_ring = 2131230801;

    public static int cell_1 = 2131230802;

    public static int cell_10 = 2131230803;

    public static int cell_10_arrow = 2131230804;

    public static int cell_10_dist = 2131230805;

    public static int cell_10_emoji = 2131230806;

    public static int cell_10_name = 2131230807;

    public static int cell_10_ring = 2131230808;

    public static int cell_11 = 2131230809;

    public static int cell_11_arrow = 2131230810;

    public static int cell_11_dist = 2131230811;

    public static int cell_11_emoji = 2131230812;

    public static int cell_11_name = 2131230813;

    public static int cell_11_ring = 2131230814;

    public static int cell_1_arrow = 2131230815;

    public static int cell_1_dist = 2131230816;

    public static int cell_1_emoji = 2131230817;

    public static int cell_1_name = 2131230818;

    public static int cell_1_ring = 2131230819;

    public static int cell_2 = 2131230820;

    public static int cell_2_arrow = 2131230821;

    public static int cell_2_dist = 2131230822;

    public static int cell_2_emoji = 2131230823;

    public static int cell_2_name = 2131230824;

    public static int cell_2_ring = 2131230825;

    public static int cell_3 = 2131230826;

    public static int cell_3_arrow = 2131230827;

    public static int cell_3_dist = 2131230828;

    public static int cell_3_emoji = 2131230829;

    public static int cell_3_name = 2131230830;

    public static int cell_3_ring = 2131230831;

    public static int cell_4 = 2131230832;

    public static int cell_4_arrow = 2131230833;

    public static int cell_4_dist = 2131230834;

    public static int cell_4_emoji = 2131230835;

    public static int cell_4_name = 2131230836;

    public static int cell_4_ring = 2131230837;

    public static int cell_5 = 2131230838;

    public static int cell_5_arrow = 2131230839;

    public static int cell_5_dist = 2131230840;

    public static int cell_5_emoji = 2131230841;

    public static int cell_5_name = 2131230842;

    public static int cell_5_ring = 2131230843;

    public static int cell_6 = 2131230844;

    public static int cell_6_arrow = 2131230845;

    public static int cell_6_dist = 2131230846;

    public static int cell_6_emoji = 2131230847;

    public static int cell_6_name = 2131230848;

    public static int cell_6_ring = 2131230849;

    public static int cell_7 = 2131230850;

    public static int cell_7_arrow = 2131230851;

    public static int cell_7_dist = 2131230852;

    public static int cell_7_emoji = 2131230853;

    public static int cell_7_name = 2131230854;

    public static int cell_7_ring = 2131230855;

    public static int cell_8 = 2131230856;

    public static int cell_8_arrow = 2131230857;

    public static int cell_8_dist = 2131230858;

    public static int cell_8_emoji = 2131230859;

    public static int cell_8_name = 2131230860;

    public static int cell_8_ring = 2131230861;

    public static int cell_9 = 2131230862;

    public static int cell_9_arrow = 2131230863;

    public static int cell_9_dist = 2131230864;

    public static int cell_9_emoji = 2131230865;

    public static int cell_9_name = 2131230866;

    public static int cell_9_ring = 2131230867;

    public static int empty_state = 2131230984;

    public static int empty_state_text = 2131230985;

    public static int row_0 = 2131231066;

    public static int row_1 = 2131231067;

    public static int row_2 = 2131231068;

    public static int widget_content = 2131231140;

    public static int widget_power_btn = 2131231141;

    public static int widget_space_name = 2131231142;

    private id() {
    }
  }

  public static final class layout {
    public static int widget_layout = 2131428541;

    private layout() {
    }
  }

  public static final class string {
    public static int waypoint_widget_description = 2131690040;

    public static int waypoint_widget_label = 2131690041;

    public static int widget_description = 2131690051;

    public static int widget_empty_no_points = 2131690052;

    public static int widget_empty_place_points = 2131690053;

    public static int widget_here = 2131690054;

    public static int widget_stale_dist = 2131690056;

    public static int widget_stale_name = 2131690057;

    private string() {
    }
  }

  public static final class xml {
    public static int waypoint_appwidget_1x1 = 2131886084;

    public static int waypoint_appwidget_1x2 = 2131886085;

    public static int waypoint_appwidget_1x3 = 2131886086;

    public static int waypoint_appwidget_2x1 = 2131886087;

    public static int waypoint_appwidget_2x2 = 2131886088;

    public static int waypoint_appwidget_2x3 = 2131886089;

    public static int waypoint_appwidget_3x1 = 2131886090;

    public static int waypoint_appwidget_3x3 = 2131886091;

    public static int waypoint_appwidget_4x1 = 2131886092;

    public static int waypoint_appwidget_4x2 = 2131886093;

    public static int waypoint_appwidget_4x3 = 2131886094;

    public static int waypoint_appwidget_info = 2131886095;

    private xml() {
    }
  }
}
