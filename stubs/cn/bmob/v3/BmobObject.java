// Stand-in for the Bmob cloud SDK's data object base class (cn.bmob.v3.BmobObject), which no registry serves.
// A plain base class: this app only extends it (home/AppUpdate).
package cn.bmob.v3;

public class BmobObject {
}
