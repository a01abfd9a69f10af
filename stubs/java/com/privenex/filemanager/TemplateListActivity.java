// Stand-in for the office framework type com.privenex.filemanager.TemplateListActivity: only the members this project's code uses.
package com.privenex.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privenex.base.BaseActivity;
import com.privenex.filemanager.template.TemplateListAdapter;
import com.privenex.filemanager.template.TemplateListItem;

/**
 * Chooses the template of a new document. Only the blank document is offered; the result names
 * the new file (key_current_folder) and no template (key_template_file null).
 */
public class TemplateListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String newFile = getIntent().getStringExtra("key_current_file");
        GridView grid = new GridView(this);
        final TemplateListAdapter adapter = new TemplateListAdapter(this, getIntent().getIntExtra("key_content_type", 0));
        adapter.addList(new TemplateListItem("", "Blank"));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("key_current_folder", newFile);
                result.putExtra("key_template_file", (String) null);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // The grid sits in a plain container, so views the host app adds to the content go beside it.
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.addView(grid);
        setContentView(root);
    }
}
