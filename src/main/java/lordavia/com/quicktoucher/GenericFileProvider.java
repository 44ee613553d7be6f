/*
 * Plain FileProvider subclass that adds no behavior of its own.
 */
package lordavia.com.quicktoucher;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
