/*
 * Defines the app's fixed navigation menu as six shared constants, each with a drawable icon, a
 * title and an empty description. The first four carry a class name from getName, and the share
 * and Telegram entries have an empty class path. getMenus hands out the entries in display order.
 */
package co.fenmetra.menu;

import co.fenmetra.AboutUsActivity;
import co.fenmetra.DashboardActivity;
import co.fenmetra.LiveClassActivity;
import co.fenmetra.MyCoursesActivity;
import co.fenmetra.R;

public class IActiivty {
    public static final IActiivty kDashboard = new IActiivty(R.drawable.ic_home, "Home", "", DashboardActivity.class.getName());
    public static final IActiivty kMyCourses = new IActiivty(R.drawable.ic_mycourse, "My Courses", "", MyCoursesActivity.class.getName());
    public static final IActiivty kLiveClasses = new IActiivty(R.drawable.ic_live_streame, "Live Classes", "", LiveClassActivity.class.getName());
    public static final IActiivty kAboutUs = new IActiivty(R.drawable.ic_about_us, "About Us", "", AboutUsActivity.class.getName());
    public static final IActiivty kShare = new IActiivty(R.drawable.ic_share, "Share App", "", "");
    public static final IActiivty kTelegram = new IActiivty(R.drawable.ic_telegram, "Join Telegram Group", "", "");

    /**
     * This order is the order getMenus returns. The array itself is returned, so a caller that
     * writes into it changes the menu for every other caller.
     */
    private static IActiivty[] menus = {kDashboard, kMyCourses, kLiveClasses, kAboutUs, kShare, kTelegram};
    private int icon;
    private String title;
    private String description;
    private String classPath;

    public IActiivty(int icon, String title, String description, String classPath) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.classPath = classPath;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClassPath() {
        return classPath;
    }

    public static IActiivty[] getMenus() {
        return menus;
    }
}
