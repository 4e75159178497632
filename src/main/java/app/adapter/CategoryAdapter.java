/*
 * Shows the genre codes from BookViewerUtils as a grid of toggleable tiles and keeps the picks in
 * selectedFlags, one flag per code index. The constructor seeds the flags from the comma-separated
 * list stored under "str_user_book_category". It first saves "99" there when that value is empty.
 * Each tap toggles one flag, then applies rules that keep index 0, the "all" entry, apart from the
 * specific genres, and redraws the grid. The adapter only holds the selection and writes nothing
 * back to preferences here.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.ApplicationBELNOVEX;
import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUMainBookCover;
import com.belnovex.mobile.cu.CUTextViewSquare;

import org.json.JSONArray;

import app.auth.ViewInflater;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.ui.binding.SquareTextBindingBase;
import app.util.AppUtils;

public final class CategoryAdapter extends RecyclerView.Adapter {
   public final Context context;
   /**
    * Indexed like getItem and sized to the code count when the adapter is built.
    */
   public boolean[] selectedFlags;

   public static int categoryCount() {
      return BookViewerUtils.getGenreCodes().size();
   }

   /**
    * Returns null instead of throwing for positions outside the code list.
    */
   public final Object getItem(int position) {
      if (BookViewerUtils.getGenreCodes().size() > position && position >= 0) {
         return BookViewerUtils.getGenreCodes().get(position);
      } else {
         return null;
      }
   }

   public int getItemCount() {
      return BookViewerUtils.getGenreCodes().size();
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public CategoryAdapter(Context context) {
      super();
      this.context = context;
      this.selectedFlags = new boolean[categoryCount()];

      // An empty stored selection is replaced by "99" and saved before the flags are read from it.
      if (AppUtils.isEmpty2(PrefsHelper.getString(context, "str_user_book_category"))) {
         PrefsHelper.putString(context, "str_user_book_category", "99");
      }

      // 기본 카테 처리
      String categoryString = "," + PrefsHelper.getString(context, "str_user_book_category") + ",";
      // Wrapping the stored list and each code in commas makes the test match whole codes only.
      // For example, "1,15" becomes ",1,15,", so code "15" finds ",15," but code "5" finds no
      // ",5,".
      for(int i = 0; i < categoryCount(); ++i) {
         int index = categoryString.indexOf("," + this.getItem(i) + ",");
         this.selectedFlags[i] = index >= 0;
      }

   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      CategoryViewHolder myHolder = (CategoryViewHolder)holder;
      String genre = BookViewerUtils.getGenreCodes().get(position);
      myHolder.binding.squareText.setText(BookViewerUtils.getGenreName(genre).replace("로판", "로맨스\n판타지"));

      // 버튼 등록 처리
      View squareText = myHolder.binding.squareText;

      // Alternates two color schemes over groups of four positions. In 0 to 3 the even positions
      // take the first scheme, and in 4 to 7 the odd ones do, so 0, 2, 5 and 7 take it while 1, 3,
      // 4 and 6 take the second.
      boolean isblue = position / 4 % 2 == 0 ? position % 2 == 0 : position % 2 != 0;
      if (isblue) {
         // Each scheme has its own selected and unselected background, and selection also sets the
         // selected icon and text color. Nothing is styled unless the bound view is a
         // CUTextViewSquare.
         if (selectedFlags[position]) {
            if (squareText instanceof CUTextViewSquare) {
               ((CUTextViewSquare) squareText).setStatusSelectedIcon(true);
               squareText.setBackgroundResource(R.color.section_category_20459E);
               ((CUTextViewSquare) (squareText)).setTextColor(context.getResources().getColor(R.color.basic_text_button));
            }
         } else {
            if (squareText instanceof CUTextViewSquare) {
               ((CUTextViewSquare) squareText).setStatusSelectedIcon(false);
               squareText.setBackgroundResource(R.color.section_category_F7F7F7);
               ((CUTextViewSquare) (squareText)).setTextColor(context.getResources().getColor(R.color.section_category_text));
            }
         }
      } else {
         if (selectedFlags[position]) {
            if (squareText instanceof CUTextViewSquare) {
               ((CUTextViewSquare) squareText).setStatusSelectedIcon(true);
               squareText.setBackgroundResource(R.color.section_category_4186E1);
               ((CUTextViewSquare) (squareText)).setTextColor(context.getResources().getColor(R.color.basic_text_button));
            }
         } else {
            if (squareText instanceof CUTextViewSquare) {
               ((CUTextViewSquare) squareText).setStatusSelectedIcon(false);
               squareText.setBackgroundResource(R.color.section_category_FFFFFF);
               ((CUTextViewSquare) squareText).setTextColor(context.getResources().getColor(R.color.section_category_text));
            }
         }

      }
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = ViewInflater.inflate(parent,R.layout.adapter_section_favorite_select_grid, parent, false);
      return new CategoryAdapter.CategoryViewHolder(itemView);
   }

   public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public final View itemView;
      public final SquareTextBindingBase binding;

      public CategoryViewHolder(View itemView) {
         super(itemView);
         this.itemView = itemView;
         this.binding = DataBindingUtil.bind(itemView);
         CUMainBookCover cover = (CUMainBookCover) this.itemView.findViewById(R.id.cuBookCover);
         itemView.setOnClickListener(this);
      }

      public final void onClick(View view) {
         int position = this.getAdapterPosition();
         // Taps on a row that has no adapter position are dropped before the flags are indexed.
         if (position == RecyclerView.NO_POSITION) return;
         // Codes equal to "0" are blank cells and cannot be toggled.
         if (view == this.itemView && !CategoryAdapter.this.getItem(position).equals("0")) {
            if ((CategoryAdapter.this.getItem(position)) == "-1") {
               return;
            } else {
               // 선택 토글
               selectedFlags[position] = !selectedFlags[position];

               // 전체 선택 상태
               boolean isAllSelected = false;
               // 선택된 횟수
               int selectCount = 0;
               // 빈 칸("0") 개수
               int shout = 0;

               // Index 0 is read apart from the count of other picks, and blank "0" cells are
               // counted so they can be left out of the total. If the tap leaves nothing picked,
               // "all" is switched back on.
               for(int i = 0; i < categoryCount(); ++i) {
                  if (i == 0) {
                     isAllSelected = selectedFlags[i];
                  } else if (selectedFlags[i]) {
                     ++selectCount;
                  }

                  if (CategoryAdapter.this.getItem(i).equals("0")) {
                     ++shout;
                  }
               }

               // 아무것도 선택되지 않음
               if (!isAllSelected && selectCount == 0){
                  // 전체선택하는 경우
                  selectedFlags[0] = true;
               } else {
                  // 다른 항목이 선택된 상태에서 전체를 누른 경우 [ 전체만 선택 ]
                  boolean resetToAll = isAllSelected && selectCount > 0 && position == 0;
                  // Tapping "all" while genres are picked leaves only "all". When "all" is off,
                  // picking enough genres also collapses to "all". The threshold is the selectable
                  // count minus the gap that tops the saved genre array up to a multiple of four.
                  // With 13 codes, 2 blanks and an array of 9, it is (13 - 1 - 2) - (4 - 1) = 7.
                  if (!resetToAll && !isAllSelected) {
                     JSONArray genreCategory = PrefsHelper.getJsonArray(ApplicationBELNOVEX.instance, "genre_cateogry");
                     // 모든 항목이 선택된 경우 전체 선택으로 되돌림. 이 수치 구문은.. 여백을 채우기 위한 로직.
                     resetToAll = selectCount >= (categoryCount()-1 - shout) - (
                            genreCategory.length() > 0 ? 4 - (genreCategory.length() % 4) : 0);
                  }

                  // Otherwise, picking a genre while "all" is on clears "all", so after any tap
                  // "all" and specific genres are never both set.
                  if (resetToAll)
                  {
                     for(int i = 0; i < categoryCount(); ++i) {
                        // 전체만 선택
                        selectedFlags[i] = i == 0;
                     }
                  } else {
                     // 다른 항목이 선택되면 전체 해제
                     if (isAllSelected && selectCount > 0) {
                        selectedFlags[0] = false;
                     }
                  }
               }
               // One tap can change several flags, so every tile is rebound.
               notifyDataSetChanged();
            }
         }

      }
   }
}
