/*
 * Lists the rows of the working database's construction observation table; the "dbname" extra
 * names the report, which is passed on to the form and written back by exportDB. A tap and the Add
 * button both go through openObservation, one with an existing form id and one with a new id from
 * createFormId. The list is re-read in onResume, so changes saved in NewConstructionObservation
 * show on return. The observations field is read by the adapter and both click listeners, so
 * replacing it in loadObservations keeps positions and rows in step.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.ExternalDatabase;
import np.com.softwel.rmsr.models.Observation_Model;

/**
 * Observations of the report imported into the working database. A tap opens one for editing, a
 * long press deletes it and writes the report back, and Add Observation adds one to the report.
 */
public class Observation_List extends CommonActivity {

    public String dbName;
    public ExternalDatabase externalDb;
    public ListView observationList;
    public ArrayList<Observation_Model> observations = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observation__list);
        // Null if the extra is missing; it is only passed on, to exportDB, createFormId and the
        // form.
        dbName = getIntent().getStringExtra("dbname");
        externalDb = new ExternalDatabase(this);
        observationList = findViewById(R.id.listview);
        Button addObservation = findViewById(R.id.add_obs);

        observationList.setOnItemClickListener((parent, view, position, id) ->
                openObservation(observations.get(position).getForm_id()));

        observationList.setOnItemLongClickListener((parent, view, position, id) -> {
            // The form id is read before the dialog opens, so the deletion targets the
            // long-pressed row even if the list reloads meanwhile.
            String formId = observations.get(position).getForm_id();
            new AlertDialog.Builder(this)
                    .setTitle("Alert!!")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Are you sure you want to delete this observation?")
                    .setPositiveButton("Delete", (dialog, which) -> {
                        // The observation and its images are removed before the export, so the
                        // exported report no longer holds them; the reload then shows the same
                        // state.
                        externalDb.removeObservation(formId);
                        externalDb.removeImagesOfObservation(formId);
                        exportDB(dbName);
                        loadObservations();
                        Toast.makeText(this, "Observation deleted", Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton("Cancel", new DialogClickRouter(4))
                    .show();
            // Returning true consumes the long press so no item click follows.
            return true;
        });

        addObservation.setOnClickListener(v -> openObservation(createFormId(dbName)));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadObservations();
    }

    public void openObservation(String formId) {
        Intent intent = new Intent(this, NewConstructionObservation.class);
        intent.putExtra("form_id", formId);
        intent.putExtra("dbname", dbName);
        startActivity(intent);
    }

    public void loadObservations() {
        observations = externalDb.getObservationList(ExternalDatabase.TABLE_CONSTRUCTION_OBSERVATION);
        // A fresh adapter is set each time instead of notifying the old one; it reads the
        // observations field just replaced.
        observationList.setAdapter(new ObservationAdapter());
    }

    public class ObservationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return observations.size();
        }

        @Override
        public Object getItem(int position) {
            return observations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift after any deletion.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: only a null convertView is inflated, and both text views are
            // rewritten on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(Observation_List.this).inflate(R.layout.listview_row_obslist, parent, false);
            }
            Observation_Model observation = observations.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(observation.getObservation_category());
            ((TextView) convertView.findViewById(R.id.txtdisplaypname)).setText(observation.getType());
            return convertView;
        }
    }
}
