/*
 * Supplies a titled text section for the debug report. getContent joins the strings of a sorted
 * set in ascending order, each followed by a blank line; CommandListener and SendEmailListener
 * reuse the context and settings fields.
 */
package debuginfo;

import android.content.Context;

import java.util.Iterator;
import java.util.TreeSet;

public class AccountsInfo implements InfoProvider {
   public Context context;
   public DebugData settings;

   public AccountsInfo(Context context, DebugData settings) {
      this.context = context;
      this.settings = settings;
   }

   @Override
   public String getContent() {
      StringBuilder builder = new StringBuilder();
      TreeSet<String> accounts = new TreeSet<>();
      Iterator<String> iterator = accounts.iterator();
      while (iterator.hasNext()) {
         String account = iterator.next();
         builder.append(account);
         builder.append("\n\n");
      }

      return builder.toString();
   }

   @Override
   public String getTitle() {
      return "Accounts info:";
   }
}
