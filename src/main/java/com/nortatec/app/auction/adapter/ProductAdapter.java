/*
 * Shows auction products as cards: the cover loads with a rounded top-left corner, followed by the
 * title, the prices and a time line. bindHolder maps each product's status string to a label, a
 * badge color, the time to show, and which of the edit, delete and again buttons appear. A null or
 * unknown status hides the badge and leaves edit and delete visible. setProducts replaces the list
 * and redraws every row. Clicks on the card and its buttons pass through the holder to the
 * ProductClickListener it got at creation, together with the adapter position read at click time.
 */
package com.nortatec.app.auction.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.auction.R;
import com.nortatec.app.auction.entity.AuctionProductInfo;
import com.nortatec.app.auction.utils.DateUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.glide.RoundedCornersTransformation;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Kept by reference and replaced only through setProducts.
     */
    private List<AuctionProductInfo.ResultBean> products;

    /**
     * Read when each holder is created, so it should be set before setProducts makes the list lay
     * out.
     */
    private ProductClickListener listener;

    // One view type per position
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type. The recycled pool is keyed by view type, so a
        // holder is only rebound to the same position index. createHolder ignores the type and
        // always inflates one layout.
        return position;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressLint("Range")
    public void onBindViewHolder(@NonNull final ProductViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return (products == null) ? 0 : products.size();
    }

    public void setProducts(List<AuctionProductInfo.ResultBean> products) {
        this.products = products;
        // A full redraw with no item-level animations, because the old and new lists are not
        // compared.
        this.notifyDataSetChanged();
    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public ProductViewHolder createHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_auction_list_item, parent, false);
        return new ProductViewHolder(view, listener);
    }

    @SuppressLint("Range")
    public void bindHolder(@NonNull final ProductViewHolder viewHolder, int position) {

        AuctionProductInfo.ResultBean product = getProduct(position);
        // A missing product leaves the row's views as they were.
        if (product == null) {
            return;
        }

        Context context = viewHolder.itemView.getContext();

        ImageLoader2.with(context)
                .load(ImageUtils.getImageUrl(product.getCover()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .transform(viewHolder.cornerTransform)
                .into(viewHolder.cover);

        viewHolder.title.setText(product.getTitle());

        // The starting price is cast to int, so any fractional part is dropped; for example, 199.9
        // shows as 199.
        viewHolder.startingPrice.setText(context.getString(R.string.auction_starting_price, String.valueOf((int)product.getStart_price())));

        viewHolder.increasePrice.setText(context.getString(R.string.auction_increase_price, String.valueOf(product.getBid_increment())));

        // Only the auditfailed case shows the reject reason and the divider. They are hidden and
        // cleared first so a reused row does not keep them.
        if (viewHolder.rejectReason.getVisibility() == View.VISIBLE) {
            viewHolder.rejectReason.setVisibility(View.GONE);
            viewHolder.rejectReason.setText("");
        }
        if (viewHolder.divider.getVisibility() == View.VISIBLE) {
            viewHolder.divider.setVisibility(View.GONE);
        }

        // Defaults for most statuses: edit and delete shown, again hidden. Individual cases switch
        // these off or on.
        boolean showEdit = true, showDelete = true, showAgain = false;
        // Cleared first so a reused holder does not keep an earlier product's time.
        viewHolder.beginTime.setText("");
        // An empty label at the end of the switch hides the status badge, which is what happens
        // for a null or unknown status.
        String statusValue = "", statusColor = "";
        if (product.getStatus() != null) {
            switch (product.getStatus()) {
                case "unpublished":
                    statusValue = "未发布";
                    statusColor = "#169BD4";
                    // A start time of 0 or less leaves beginTime empty.
                    if (product.getStart_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start,
                                DateUtils.formatMillisDefaultLocale(product.getStart_time(), "MM/dd HH:mm"))));
                    }
                    break;
                case "unaudited":
                    statusValue = "待审核";
                    statusColor = "#4569EF";
                    if (product.getStart_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start,
                                DateUtils.formatMillisDefaultLocale(product.getStart_time(), "MM/dd HH:mm"))));
                    }
                    break;
                case "auditfailed":
                    statusValue = "驳回";
                    statusColor = "#EC453E";
                    if (product.getStart_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start,
                                DateUtils.formatMillisDefaultLocale(product.getStart_time(), "MM/dd HH:mm"))));
                    }
                    // The reason row and the divider appear only when the audit content is
                    // non-empty.
                    if (!(product.getAudit_content().isEmpty())) {
                        viewHolder.rejectReason.setVisibility(View.VISIBLE);
                        viewHolder.divider.setVisibility(View.VISIBLE);
                        viewHolder.rejectReason.setText(context.getString(R.string.auction_reject_reason, product.getAudit_content()));
                    }
                    break;
                case "ongoing":
                    statusValue = "拍卖中";
                    statusColor = "#E61717";
                    showEdit = false;
                    showDelete = false;
                    // A null or empty current price shows as 0. Any other value goes into the
                    // format string unchanged and replaces the starting-price line.
                    Object offer = (product.getCurrent_price() == null || "".equals(product.getCurrent_price())) ? 0 : product.getCurrent_price();
                    viewHolder.startingPrice.setText(context.getString(R.string.auction_current_price, offer));
                    // Unlike the other cases, the end time is formatted without a positive check.
                    // If formatting throws, the time line is left empty.
                    try {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end,
                                DateUtils.formatMillisDefaultLocale(product.getEnd_time(), "MM/dd HH:mm"))));
                    } catch (Exception e) {
                        viewHolder.beginTime.setText("");
                    }
                    break;
                case "waiting":
                    statusValue = "预展中";
                    statusColor = "#E27000";
                    if (product.getStart_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start,
                                DateUtils.formatMillisDefaultLocale(product.getStart_time(), "MM/dd HH:mm"))));
                    }
                    break;
                case "pending":
                    statusValue = "即将结拍";
                    statusColor = "#169BD4";
                    if (product.getEnd_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end,
                                DateUtils.formatMillisDefaultLocale(product.getEnd_time(), "MM/dd HH:mm"))));
                    }
                    break;
                case "success":
                    statusValue = "拍卖成功";
                    statusColor = "#E27000";
                    showEdit = false;
                    // A sold item can be deleted but not edited.
                    showDelete = true;
                    Object success = (product.getCurrent_price() == null || "".equals(product.getCurrent_price())) ? 0 : product.getCurrent_price();
                    viewHolder.startingPrice.setText(context.getString(R.string.auction_success_price, success));
                    // The actual end time is shown only when present, cast to long milliseconds. A
                    // formatting failure leaves the line empty.
                    if (product.getReal_end_time() != null) {
                        try {
                            viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_success_time,
                                    DateUtils.formatMillisDefaultLocale((long) product.getReal_end_time(), "MM/dd HH:mm"))));
                        } catch (Exception e) {
                            viewHolder.beginTime.setText("");
                        }
                    }
                    break;
                case "failed":
                    statusValue = "流拍";
                    statusColor = "#E9A941";
                    if (product.getEnd_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end,
                                DateUtils.formatMillisDefaultLocale(product.getEnd_time(), "MM/dd HH:mm"))));
                    }
                    // A failed auction hides edit, shows the again button and keeps delete visible
                    // from the defaults.
                    showEdit = false;
                    showAgain = true;
                    break;
                case "history":
                    statusValue = "历史拍品";
                    statusColor = "#4569EF";
                    showEdit = false;
                    showDelete = true;
                    if (product.getEnd_time() > 0) {
                        viewHolder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end,
                                DateUtils.formatMillisDefaultLocale(product.getEnd_time(), "MM/dd HH:mm"))));
                    }
                    break;
                default:
                    break;
            }
        }

        // Applied on every bind so the flags chosen above always win over whatever the row showed
        // before.
        viewHolder.editButton.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        viewHolder.againButton.setVisibility(showAgain ? View.VISIBLE : View.GONE);

        if ("".equals(statusValue)) {
            viewHolder.statusText.setVisibility(View.GONE);
        } else {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(statusValue);
            // The badge background must be a GradientDrawable or this cast fails. Its fill is set
            // to the status color; for example, "ongoing" gives #E61717.
            GradientDrawable drawable = (GradientDrawable) viewHolder.statusText.getBackground();
            drawable.setColor(Color.parseColor(statusColor));
        }
    }

    private AuctionProductInfo.ResultBean getProduct(int position) {
        return (products == null) ? null : products.get(position);
    }

    /**
     * Rounds the card panel's outline with a 3dp radius. Together with clipping in the holder,
     * this clips the panel's children to the rounded shape.
     */
    private class RoundOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(),
                    view.getHeight(), DimenUtils.dp2px(view.getContext(), 3f));
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        View panel;
        ImageView cover;
        TextView title;
        TextView startingPrice;
        TextView increasePrice;
        TextView beginTime;
        Button deleteButton;
        Button editButton;
        TextView statusText;
        Button againButton;
        TextView divider;
        TextView rejectReason;
        /**
         * Built once per holder and reused for every cover load, rounding only the top-left corner
         * with a 3dp radius.
         */
        RoundedCornersTransformation cornerTransform;

        ProductViewHolder(@NonNull View itemView, final ProductClickListener listener) {
            super(itemView);

            panel = itemView.findViewById(R.id.panel_product);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            startingPrice = (TextView) itemView.findViewById(R.id.tv_starting_price);
            increasePrice = (TextView) itemView.findViewById(R.id.tv_increase_price);
            beginTime = (TextView) itemView.findViewById(R.id.tv_begin_time);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            editButton = (Button) itemView.findViewById(R.id.btn_edit);
            statusText = (TextView) itemView.findViewById(R.id.tv_product_status);
            againButton = (Button) itemView.findViewById(R.id.btn_again);
            divider = (TextView) itemView.findViewById(R.id.tv_auction_divider);
            rejectReason = (TextView) itemView.findViewById(R.id.tv_auction_reject_reason);

            // Without setClipToOutline the outline would only shape shadows, not clip the panel's
            // content.
            panel.setOutlineProvider(new RoundOutlineProvider());
            panel.setClipToOutline(true);
            cornerTransform = new RoundedCornersTransformation(DimenUtils.dp2px(itemView.getContext(), 3f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);

            // Listeners are attached once here and use the listener passed to the constructor, not
            // the adapter's current field.
            deleteButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void doClick(View view) {
                    dispatchDelete(listener, view);
                }
            });

            editButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void doClick(View view) {
                    dispatchEdit(listener, view);
                }
            });

            panel.setOnClickListener(new OnViewClickListener() {
                @Override
                public void doClick(View view) {
                    dispatchProduct(listener, view);
                }
            });

            againButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void doClick(View view) {
                    dispatchAgain(listener, view);
                }
            });
        }

        /**
         * Each dispatch method ignores a null listener and reads the adapter position at click
         * time, so it reflects any moves since the last bind.
         */
        private void dispatchDelete(ProductClickListener listener, View view) {
            if (listener != null) {
                listener.onDeleteClick(view, getAdapterPosition());
            }
        }

        private void dispatchEdit(ProductClickListener listener, View view) {
            if (listener != null) {
                listener.onEditClick(view, getAdapterPosition());
            }
        }

        private void dispatchProduct(ProductClickListener listener, View view) {
            if (listener != null) {
                listener.onProductClick(view, getAdapterPosition());
            }
        }

        private void dispatchAgain(ProductClickListener listener, View view) {
            if (listener != null) {
                listener.onAgainClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Callbacks for the card and its three buttons, each given the clicked view and the row's
     * adapter position.
     */
    public interface ProductClickListener {
        void onProductClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onEditClick(View view, int position);

        void onAgainClick(View view, int position);
    }
}
