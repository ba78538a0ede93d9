package store;

import com.telerechapp.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the latest history reply.
 */
public class SharedHistory {

    public static final List<HistoryBean> entries = new ArrayList<HistoryBean>();
}
